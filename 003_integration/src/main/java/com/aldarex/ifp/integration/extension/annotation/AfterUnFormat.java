/*
 * Runtime, inherited marker that names an event handler by class name or bean reference; unlike
 * AfterReceive, it targets only types, so it cannot be a meta-annotation.
 */
package com.aldarex.ifp.integration.extension.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Inherited
@Documented
public @interface AfterUnFormat {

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
