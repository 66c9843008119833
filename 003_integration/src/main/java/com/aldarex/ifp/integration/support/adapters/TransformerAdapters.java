/*
 * Holds two building blocks for transformer setups. The first is a pass-through adapter that
 * returns the value unchanged. The second is a factory that hands out one given adapter only when
 * the value's type is exactly one of a listed set. createExactTypesFactory is a shortcut for that
 * factory.
 */
package com.aldarex.ifp.integration.support.adapters;

import com.aldarex.ifp.integration.support.IntrospectUtils;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.util.Assert;

public class TransformerAdapters {

    /**
     * Stateless, so this one shared instance serves every use.
     */
    public static final DoNothingTransformerAdapter NOTHING_TRANSFORMER_ADAPTER                           = new DoNothingTransformerAdapter();

    public static TransformerAdapterFactory createExactTypesFactory(TransformerAdapter transformerAdapter, Class<?>... types) {
        return new TypeInTransformerAdapterFactory(transformerAdapter, types);
    }

   public static class DoNothingTransformerAdapter implements TransformerAdapter {

        @Override
        public Object transform(ObjectMetadata objectMetadata, Transformers transformers) {
            // Returns the very same object, without conversion.
            return objectMetadata.getValue();
        }

    }

    public static class TypeInTransformerAdapterFactory implements TransformerAdapterFactory {

        private Class<?>[] types;
        private TransformerAdapter transformerAdapter;

        public TypeInTransformerAdapterFactory(TransformerAdapter transformerAdapter, Class<?>... types) {
            Assert.notNull(transformerAdapter, "transformerAdapter can not be null");
            // Each listed type must be non-null.
            Assert.noNullElements(types, "types can not an empty array");
            this.types = types;
            this.transformerAdapter = transformerAdapter;
        }

        @Override
        public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
            Class<?> type = IntrospectUtils.getType(objectMetadata);
            // Matching uses Class equality, so subclasses do not match; for example, types
            // {Number.class} and an Integer-typed value give null.
            if (ArrayUtils.contains(types, type)) {
                return transformerAdapter;
            }
            return null;
        }

    }

}
