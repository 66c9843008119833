package com.aldarex.ifp.integration.support;

public class ExceptionUtils {

    /**
     * Runtime exceptions pass unchanged; checked ones are wrapped.
     */
    public static RuntimeException toRuntimeException(Exception e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new RuntimeException(e);
    }
}
