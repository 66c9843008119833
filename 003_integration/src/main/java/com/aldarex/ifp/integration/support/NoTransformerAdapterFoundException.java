/*
 * Unchecked error raised when no factory yields an adapter; its message carries the value and the
 * whole metadata chain.
 */
package com.aldarex.ifp.integration.support;

/**
 * 对象转换器未找到
 */
public class NoTransformerAdapterFoundException extends RuntimeException {

    public NoTransformerAdapterFoundException(ObjectMetadata metadata) {
        super("can not found TransformerAdapter for [" + metadata.getValue() + "] with type["+metadata.toString()+"]");
    }
    
}
