/*
 * Type-level marker carrying DocType "fixed-length" and the charset that FixedToObjectTransformer
 * uses to decode byte payloads; a blank charset falls back to UTF-8 there.
 */
package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.config.DocType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@DocType("fixed-length")
public @interface FixedLength {
	
	String charset() default "UTF-8";
	
}
