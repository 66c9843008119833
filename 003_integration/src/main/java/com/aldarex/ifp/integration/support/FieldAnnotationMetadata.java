/*
 * Wraps one reflected Field and answers the MemberAnnotationMetadata questions about it. These
 * cover its modifiers, its annotations as found by Spring's annotation utilities, its type
 * resolved against an owner class, and its current value on a given object.
 */
package com.aldarex.ifp.integration.support;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

/**
 * The field counterpart of MethodAnnotationMetadata.
 */
public class FieldAnnotationMetadata implements MemberAnnotationMetadata {

    private final Field introspectedField;

    public FieldAnnotationMetadata(Field introspectedField) {
        this.introspectedField = introspectedField;
    }

    public Field getIntrospectedField() {
        return introspectedField;
    }

    @Override
    public Field getMember() {
        return introspectedField;
    }

    @Override
    public String getMemberName() {
        return introspectedField.getName();
    }

    @Override
    public String getDeclaringClassName() {
        return introspectedField.getDeclaringClass().getName();
    }

    @Override
    public boolean isStatic() {
        return Modifier.isStatic(introspectedField.getModifiers());
    }

    @Override
    public boolean isFinal() {
        return Modifier.isFinal(introspectedField.getModifiers());
    }

    @Override
    public boolean isOverridable() {
        // Only a non-static, non-final field that is public, protected or package-private counts;
        // a private field is never overridable.
        return !isStatic() && !isFinal() && !Modifier.isPrivate(introspectedField.getModifiers());
    }

    @Override
    public boolean isAnnotated(String annotationName) {
        // The name is an annotation's fully qualified class name, and Spring also counts the
        // annotation when it appears as a meta-annotation.
        return AnnotatedElementUtils.isAnnotated(introspectedField, annotationName);
    }

    @Override
    public Map<String, Object> getAnnotationAttributes(String annotationName) {
        return AnnotatedElementUtils.getAnnotationAttributes(introspectedField, annotationName);
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        return AnnotationUtils.getAnnotation(introspectedField, annotationType);
    }

    /**
     * The field's type with type variables resolved against ownerType (the declaring class when
     * null); unresolvable variables give the declared erasure.
     */
    @Override
    public Class<?> getMemberType(Class<?> ownerType) {
        // Example: for a field "T value" in Box<T>, owner StringBox extends Box<String> resolves
        // to String. A null owner resolves against Box and falls back to Object, the erasure.
        Class<?> clazz = ownerType == null ? introspectedField.getDeclaringClass() : ownerType;
        return ResolvableType.forField(introspectedField, clazz).resolve(introspectedField.getType());
    }

    @Override
    public Object getValue(Object target, Object... args) {
        // The field is made accessible on every call so private fields can be read; args is
        // ignored, and for a static field the target may be null.
        ReflectionUtils.makeAccessible(introspectedField);
        return ReflectionUtils.getField(introspectedField, target);
    }

    @Override
    public String toString() {
        return introspectedField.toString();
    }
}
