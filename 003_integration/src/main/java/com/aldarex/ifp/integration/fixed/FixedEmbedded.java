/*
 * Field or method marker for an embedded fixed-length part; being meta-annotated with FixedField
 * groups it with FixedPosition under that meta-annotation.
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
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@FixedField
public @interface FixedEmbedded {

}
