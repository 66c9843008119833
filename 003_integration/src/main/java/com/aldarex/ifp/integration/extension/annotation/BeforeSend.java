/*
 * Runtime, inherited marker for a type or another annotation, naming an event handler by class
 * name or bean reference; both strings default to empty when not set.
 */
package com.aldarex.ifp.integration.extension.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
public @interface BeforeSend {

	/**
	 * 事件处理器，类名
	 * 
	 * @return
	 */
	String handlerClass() default "";

	/**
	 * 事件处理器，beanRef
	 * 
	 * @return
	 */
	String handlerRef() default "";
}
