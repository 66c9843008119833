/*
 * Gives a gateway method its own path suffix and HTTP verb. When this annotation is present,
 * HttpUtilsBean uses its method() instead of the class-level @Http method().
 */
package com.aldarex.ifp.integration.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
@Inherited
public @interface HttpRequest {
    /**
     * path属性是对@Http url属性的补充, 追加在url之后
     *
     * @return path 路径
     */
    String path() default "";

    String method() default "POST";
}
