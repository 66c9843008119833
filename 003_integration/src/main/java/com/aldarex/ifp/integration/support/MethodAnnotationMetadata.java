/*
 * Adapts Spring's method metadata to the member-metadata contract so that a getter can be handled
 * like a field: its resolved return type serves as the member type, and invoking it gives the
 * value.
 */
package com.aldarex.ifp.integration.support;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.springframework.core.GenericTypeResolver;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.type.StandardMethodMetadata;
import org.springframework.util.ReflectionUtils;

public class MethodAnnotationMetadata extends StandardMethodMetadata implements MemberAnnotationMetadata {
    public MethodAnnotationMetadata(Method introspectedMethod) {
        this(introspectedMethod, false);
    }

    public MethodAnnotationMetadata(Method introspectedMethod, boolean nestedAnnotationsAsMap) {
        super(introspectedMethod, nestedAnnotationsAsMap);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Method getMember() {
        return getIntrospectedMethod();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMemberName() {
        return getMember().getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getMemberType(Class<?> ownerType) {


        // Type variables are resolved against ownerType, so T get() declared in Box<T> resolves to
        // String when ownerType extends Box<String>; a null owner falls back to the declaring
        // class.
        Class<?> clazz = ownerType;
        if (clazz == null) {
            clazz = getIntrospectedMethod().getDeclaringClass();
        }
        // return the return type
        return GenericTypeResolver.resolveReturnType(getIntrospectedMethod(), clazz);

    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        return AnnotationUtils.getAnnotation(getIntrospectedMethod(), annotationType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(Object target, Object... args) {
        // Invokes the method with no arguments, so only parameterless getters fit; reflection
        // failures come back from ReflectionUtils as unchecked exceptions.
        return ReflectionUtils.invokeMethod(getIntrospectedMethod(), target);
    }

}
