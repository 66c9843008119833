/*
 * Marks a method, or another annotation, as the object-to-fixed-length transformer through the
 * TransformerType value "objectToFixed"; it declares no attributes.
 */
package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.config.TransformerType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE, ElementType.METHOD })
@Inherited
@Documented
@TransformerType("objectToFixed")
public @interface Object2FixedTransformer {

}
