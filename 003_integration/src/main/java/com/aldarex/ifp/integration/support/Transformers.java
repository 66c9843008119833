/*
 * Converts an object by wrapping it as root ObjectMetadata, asking each registered factory in turn
 * for an adapter, and running the first adapter found. It passes itself to the adapter so that
 * nested values can be converted through the same factories.
 */
package com.aldarex.ifp.integration.support;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 对象的转换
 */
public class Transformers {

    private List<TransformerAdapterFactory> adapterFactories = new LinkedList<TransformerAdapterFactory>();

    public Transformers(List<TransformerAdapterFactory> adapterFactories) {
        // A null or empty list leaves no factories, so every lookup returns null and transform
        // throws NoTransformerAdapterFoundException.
        if (CollectionUtils.isNotEmpty(adapterFactories)) {
            this.adapterFactories.addAll(adapterFactories);
        }
    }

    public Transformers(TransformerAdapterFactory... adapterFactories) {
        this.adapterFactories.addAll(Lists.newArrayList(adapterFactories));
    }

    public Object transform(Object value) {
        if (value == null)
            return null;
        return transform(value, null);
    }

    public Object transform(Object value, Object context) {
        if (value == null)
            return null;
        return transform(value, value.getClass(), context);
    }

    /**
     * Unlike the shorter overloads, this one does not return early on a null value; the value is
     * wrapped with the given type and offered to the factories.
     */
    public Object transform(Object value, Class<?> type, Object context) {
        ObjectMetadata metadata = new ObjectMetadata(value, type);
        metadata.setContext(context);

        TransformerAdapter transformerAdapter = getTransformerAdapter(metadata);
        if (transformerAdapter == null) {
            throw new NoTransformerAdapterFoundException(metadata);
        }

        return transformerAdapter.transform(metadata, this);
    }
    
    public TransformerAdapter getTransformerAdapter(ObjectMetadata objectMetadata) {
        // 获取对应的处理策略
        for (TransformerAdapterFactory adapterFactory : adapterFactories) {
            TransformerAdapter transformerAdapter = adapterFactory.createTransformerAdapter(objectMetadata);
            if (transformerAdapter != null) {
                return transformerAdapter;
            }
        }
        
        return null;
    }
}
