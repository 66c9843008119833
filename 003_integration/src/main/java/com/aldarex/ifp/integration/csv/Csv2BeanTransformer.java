/*
 * Runtime-visible, inherited marker meta-annotated with TransformerType "csvToBeans". It carries
 * one required modelPackages string and sets no explicit target.
 */
package com.aldarex.ifp.integration.csv;

import com.aldarex.ifp.integration.config.TransformerType;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@TransformerType("csvToBeans")
@Inherited
@Documented
public @interface Csv2BeanTransformer {
    String modelPackages();
}
