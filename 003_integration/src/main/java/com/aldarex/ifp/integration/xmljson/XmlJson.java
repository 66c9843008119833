/*
 * Defines an element-less marker annotation for types, itself tagged with the "xml-json" DocType
 * value.
 */
package com.aldarex.ifp.integration.xmljson;

import com.aldarex.ifp.integration.config.DocType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps it readable by reflection, and Inherited passes it from annotated
 * classes to subclasses, not from interfaces.
 */
@DocType("xml-json")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
@Documented
public @interface XmlJson {

}
