/*
 * Meta-annotation, usable only on annotation types, that tags FixedEmbedded and FixedPosition as
 * fixed-length member annotations; it has no attributes.
 */
package com.aldarex.ifp.integration.fixed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FixedField {

}
