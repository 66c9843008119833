package com.aldarex.ifp.integration.core;

import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.lang.reflect.Method;

import org.springframework.messaging.MessageHeaders;

/**
 * Reads the headers that a gateway call puts on its messages.
 */
public class MessageIntrospectUtils {

    public static Object getHeader(MessageHeaders headers, String name) {
        return headers.get(name);
    }

    /**
     * Metadata of the gateway method named by the "method" header.
     */
    public static MethodAnnotationMetadata getMethodMetadata(MessageHeaders headers) {
        return CacheRegister.getMethodMetadata((Method) getHeader(headers, "method"));
    }
}
