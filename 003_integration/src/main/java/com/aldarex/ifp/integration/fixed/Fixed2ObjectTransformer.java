/*
 * Marks a method, or another annotation, as the fixed-length-to-object transformer, carrying the
 * TransformerType value "fixedToObject"; it has no attributes of its own.
 */
package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.config.TransformerType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TransformerType("fixedToObject")
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target({ ElementType.ANNOTATION_TYPE, ElementType.METHOD })
public @interface Fixed2ObjectTransformer {

}
