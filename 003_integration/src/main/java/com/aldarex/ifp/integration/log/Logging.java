package com.aldarex.ifp.integration.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Logging settings of a gateway method or of all methods of a gateway type, read by
 * LoggingService. A blank level or logger falls back to the type's, then to the global one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Inherited
@Documented
public @interface Logging {

    Class<? extends ToStringer> toStringer() default DefaultToStringer.class;

    /**
     * a LoggingService.Level name, e.g. "DEBUG"
     */
    String level() default "";

    String logger() default "";
}
