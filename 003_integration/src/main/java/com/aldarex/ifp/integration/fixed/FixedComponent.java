/*
 * Runtime, inherited annotation with no declared target, carrying a length (default -1), a pad
 * side (default RIGHT), a space pad byte and a separator string.
 */
package com.aldarex.ifp.integration.fixed;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface FixedComponent {

	int length() default -1;

	FixedPosition.PAD_TYPE padType() default FixedPosition.PAD_TYPE.RIGHT;

	byte padChar() default 0x20;
	
	String separator() default "";
}
