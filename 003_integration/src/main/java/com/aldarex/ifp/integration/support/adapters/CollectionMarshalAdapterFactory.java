/*
 * Picks one shared adapter for non-empty collection values and turns each such collection into a
 * new list whose elements have each been passed through the transformers. The factory returns null
 * when the introspected class is not a Collection or the value is null or empty, which leaves the
 * value to other factories.
 */
package com.aldarex.ifp.integration.support.adapters;

import com.aldarex.ifp.integration.support.ExceptionUtils;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CollectionMarshalAdapterFactory implements TransformerAdapterFactory {


    /**
     * The adapter keeps no state, so a single static instance serves every factory and every call.
     */
    private static final CollectionMarshalAdapter COLLECTION_MARSHAL_ADAPTER = new CollectionMarshalAdapter();

    @Override
    public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
        /**
         * 关注Collection类型
         */
        if (!Collection.class.isAssignableFrom(objectMetadata.getClassAnnotationMetadata().getIntrospectedClass())) {
            // Returning null means this factory does not handle the value.
            return null;
        }
        @SuppressWarnings("unchecked")
        Collection<Object> value = (Collection<Object>) objectMetadata.getValue();
        /**
         * 只处理非空的集合
         */
        if (CollectionUtils.isNotEmpty(value)) {
            // CollectionUtils.isNotEmpty is false for both a null and an empty collection, so both
            // fall through to return null.
            return COLLECTION_MARSHAL_ADAPTER;
        }
        return null;
    }

    public static class CollectionMarshalAdapter implements TransformerAdapter {

        @Override
        public Object transform(ObjectMetadata objectMetadata, Transformers transformers) {
            try {
                @SuppressWarnings("unchecked")
                Collection<Object> value = (Collection<Object>) objectMetadata.getValue();
                // The result is always an ArrayList in the source's iteration order, whatever the
                // source type; for example, a Set of 3 items gives a list of 3 converted items.
                List<Object> records = new ArrayList<Object>();
                for (Object each : value) {
                    records.add(transformers.transform(each));
                }
                return records;
            } catch (Exception e) {
                // Any exception, including one from a nested transform, goes through
                // ExceptionUtils.toRuntimeException and the result is thrown.
                throw ExceptionUtils.toRuntimeException(e);
            }
        }

    }


}
