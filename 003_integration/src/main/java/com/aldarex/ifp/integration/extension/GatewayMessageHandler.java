/*
 * Contract for a local handler that turns a request payload, header map and cached metadata into a
 * response object.
 */
package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.util.Map;

public interface GatewayMessageHandler {
    /**
     * handle the request and return the response
     */
    Object doHandle(Object param, Map<String, Object> extraInfo, MethodAnnotationMetadata methodMetadata, ClassAnnotationMetadata classAnnotationMetadata);
}
