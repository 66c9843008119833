/*
 * Runtime, inherited marker for a type or another annotation, with two optional strings naming an
 * event handler by class name or by bean reference, both empty by default.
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
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
public @interface AfterReceive {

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
