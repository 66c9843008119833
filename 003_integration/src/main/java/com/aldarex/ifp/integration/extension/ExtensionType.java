package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.config.DocType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * customized transformer. this transformer must implement <code>CustomTransformer</code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Documented
@Inherited
@DocType("extension-transformer")
public @interface ExtensionType {

    /**
     * transformer class of the extension, must implement <code>CustomTransformer</code>;
     * either this or transformerRef must be specified.
     */
    String transformerClass() default "";

    /**
     * object reference
     */
    String transformerRef() default "";
}
