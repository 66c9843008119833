package com.aldarex.ifp.integration.core;

import org.springframework.core.annotation.AnnotationUtils;

/**
 * Spring's AnnotationUtils under this module's name: findAnnotation(Class, Class) searches the
 * class, its interfaces, superclasses and meta-annotations.
 */
public abstract class ExtendAnnotationUtils extends AnnotationUtils {
}
