package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.config.Gateway;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * to process the request and return the result,no limit on the request and response format;
 * just ensure the specified customGateway or customTransformer implement the required interface.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@Documented
@Gateway("extension-gateway")
public @interface ExtensionGateway {

    /**
     * the class name of the CustomGateway.
     */
    String gatewayClass()  default "";

    /**
     * bean name of the customGateway.
     */
    String gatewayRef()  default "";
}
