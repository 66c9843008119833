/*
 * A type-level runtime marker with no attributes, meta-annotated @DocType with the value
 * "object-json". Because it is @Inherited, subclasses of an annotated class carry it as well.
 */
package com.aldarex.ifp.integration.json;

import com.aldarex.ifp.integration.config.DocType;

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
@DocType(value = "object-json")
public @interface Json {}
