/*
 * A type-level runtime annotation whose only setting, objectMapperRef, is a string naming an
 * object mapper. The setting defaults to empty.
 */
package com.aldarex.ifp.integration.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target(value = {ElementType.TYPE})
public @interface Object2Json {

    String objectMapperRef() default "";
}
