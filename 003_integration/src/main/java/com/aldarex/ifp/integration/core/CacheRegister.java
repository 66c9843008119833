/*
 * Caches annotation metadata per Field, Method and Class in three static concurrent maps. On the
 * first request, each getter builds the metadata with its type's constructor through
 * computeIfAbsent, and every later request for that key returns the stored instance. Nothing here
 * removes entries, so they stay for as long as the class is loaded.
 */
package com.aldarex.ifp.integration.core;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.FieldAnnotationMetadata;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Annotation metadata of fields, methods and classes, built once per member or class and shared,
 * so repeated lookups return the same instance.
 */
public class CacheRegister {

    /**
     * Keyed by Field equality (declaring class, name and type), so separately obtained Field
     * objects for one field share an entry.
     */
    private static final ConcurrentMap<Field, FieldAnnotationMetadata> FIELDS = new ConcurrentHashMap<>();

    private static final ConcurrentMap<Method, MethodAnnotationMetadata> METHODS = new ConcurrentHashMap<>();

    private static final ConcurrentMap<Class<?>, ClassAnnotationMetadata> CLASSES = new ConcurrentHashMap<>();

    public static FieldAnnotationMetadata getFieldMetadata(Field field) {
        // ConcurrentHashMap runs the constructor at most once per key while other callers for that
        // key wait. If the constructor throws, no entry is stored and the next call tries again.
        return FIELDS.computeIfAbsent(field, FieldAnnotationMetadata::new);
    }

    public static MethodAnnotationMetadata getMethodMetadata(Method method) {
        return METHODS.computeIfAbsent(method, MethodAnnotationMetadata::new);
    }

    public static ClassAnnotationMetadata getClassMetadata(Class<?> clazz) {
        return CLASSES.computeIfAbsent(clazz, ClassAnnotationMetadata::new);
    }
}
