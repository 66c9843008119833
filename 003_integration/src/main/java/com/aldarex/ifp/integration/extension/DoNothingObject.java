/*
 * No-op implementation of both extension contracts, so it can serve as a default transformer or
 * gateway. Each method returns its first argument unchanged.
 */
package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.util.Map;

/**
 * a noop object that implements CustomTransformer and CustomGateway .
 */
public class DoNothingObject implements CustomTransformer, CustomGateway {

    @Override
    public Object transform(Object request, Map<String, Object> extraInfo, MethodAnnotationMetadata methodMetadata, ClassAnnotationMetadata classAnnotationMetadata) {
        return request;
    }

    @Override
    public Object unTransform(Object response, Map<String, Object> extraInfo, MethodAnnotationMetadata methodMetadata, ClassAnnotationMetadata classAnnotationMetadata) {
        return response;
    }

    /**
     * Used as a gateway, it echoes the request back as the response, so no remote call happens.
     */
    @Override
    public Object sendAndReceive(Object request, Map<String, Object> extraInfo, MethodAnnotationMetadata methodMetadata, ClassAnnotationMetadata classAnnotationMetadata) {
        return request;
    }

    /**
     * Single-argument overload that belongs to neither interface; it also returns the request as
     * is.
     */
    public Object transform(Object request) {
        return request;
    }
}
