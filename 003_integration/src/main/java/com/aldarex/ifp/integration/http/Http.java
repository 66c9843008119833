/*
 * Declares, on a type, the settings of an HTTP gateway, and is itself marked @Gateway with the
 * value "http". Every setting is a string, so timeouts and flags are written as text such as
 * "10000" or "true". HttpUtilsBean reads method() when a method lacks @HttpRequest, and reads
 * charset() to encode query parameters.
 */
package com.aldarex.ifp.integration.http;

import com.aldarex.ifp.integration.config.Gateway;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Gateway(value = "http")
@Target(ElementType.TYPE)
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Http {

    String url() default "";

    String urlExpression() default "";

    String method() default "POST";

    String charset() default "UTF-8";

    String replyTimeout() default "10000";

    String mappedResponseHeaders() default "";

    String transferCookies() default "true";

    String encodeUri() default "true";

    String restTemplateRef() default "";

    String expectedResponseType() default "java.lang.String";

    String expectedResponseTypeExpression() default "";

    String messageConverters() default "";

    String headerMapper() default "";

    String mappedRequestHeaders() default "";

    String requestFactory() default "";

    String errorHandler() default "";
}
