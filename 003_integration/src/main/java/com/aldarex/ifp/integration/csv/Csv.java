package com.aldarex.ifp.integration.csv;

import com.aldarex.ifp.integration.config.DocType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * to transform request and unTransform response for csvText;
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target({ElementType.TYPE})
@DocType("csv")
public @interface Csv {
    /**
     * specify the base package of the model class
     */
    String modelPackages();
}
