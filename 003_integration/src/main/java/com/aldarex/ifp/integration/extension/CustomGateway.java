/*
 * Contract for a pluggable remote call that receives the request, a header map and cached method
 * and class metadata, and returns the response.
 */
package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.util.Map;

public interface CustomGateway {
    /**
     * send and receive remote response
     */
    Object sendAndReceive(Object request, Map<String, Object> extraInfo, MethodAnnotationMetadata methodMetadata, ClassAnnotationMetadata classAnnotationMetadata);
}
