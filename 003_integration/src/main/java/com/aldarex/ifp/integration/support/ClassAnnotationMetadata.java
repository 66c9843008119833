/*
 * Extends Spring's reflection-based class metadata with scans that find the fields or methods of a
 * class carrying a given annotation, either directly or through an annotation that is itself
 * annotated with it. Each matching member is turned into metadata through CacheRegister and
 * collected in the order it is found. The class-level lookup instead uses Spring's findAnnotation,
 * which searches further. ObjectMetadata builds one of these for each value it wraps.
 */
package com.aldarex.ifp.integration.support;

import com.aldarex.ifp.integration.core.CacheRegister;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.type.StandardAnnotationMetadata;
import org.springframework.util.ReflectionUtils;

/**
 * 类注解信息
 */
public class ClassAnnotationMetadata extends StandardAnnotationMetadata {
    private final boolean nestedAnnotationsAsMap;

    /**
     * Defaults to false, so nested annotation values stay annotation instances rather than being
     * turned into maps.
     */
    public ClassAnnotationMetadata(Class<?> introspectedClass) {
        this(introspectedClass, false);
    }

    public ClassAnnotationMetadata(Class<?> introspectedClass, boolean nestedAnnotationsAsMap) {
        super(introspectedClass, nestedAnnotationsAsMap);
        this.nestedAnnotationsAsMap = nestedAnnotationsAsMap;
    }

    /**
     * 获取对象的含有注解属性
     *
     * @param annotationType 注解类型
     * @return 成员注解信息
     */
    public Set<FieldAnnotationMetadata> getAnnotatedFields(final Class<? extends Annotation> annotationType) {
        // 使用 LinkedHashSet 保持定义的顺序
        final Set<FieldAnnotationMetadata> annotatedFields = new LinkedHashSet<FieldAnnotationMetadata>();

        // doWithFields visits the fields of the class and then those of each superclass, so
        // inherited fields are included and come after the subclass's own fields.
        ReflectionUtils.doWithFields(getIntrospectedClass(),
                new ReflectionUtils.FieldCallback() {
                    public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {

                        // A field matches when one of its annotations is annotationType itself, or
                        // is an annotation type that is directly annotated with annotationType;
                        // only that one level of meta-annotation is checked.
                        for (Annotation ann : field.getAnnotations()) {
                            //如果注解的类型相同
                            if (ann.annotationType().equals(annotationType)) {
                                // After a direct match, the field's remaining annotations are
                                // skipped.
                                annotatedFields.add(CacheRegister.getFieldMetadata(field));
                                break;
                            }

                            //如果注解的元注解包含有属性
                            for (Annotation metaAnn : ann.annotationType().getAnnotations()) {
                                if (metaAnn.annotationType().equals(annotationType)) {
                                    annotatedFields.add(CacheRegister.getFieldMetadata(field));
                                    break;
                                }
                            }

                        }
                    }
                });

        return annotatedFields;
    }


    /**
     * 获取对象的方法注解属性
     *
     * @param annotationType 注解类型
     * @return 成员注解信息
     */
    public Set<MethodAnnotationMetadata> getAnnotatedMethods(final Class<? extends Annotation> annotationType) {
        // 使用 LinkedHashSet 保持定义的顺序
        final Set<MethodAnnotationMetadata> annotatedMethods = new LinkedHashSet<MethodAnnotationMetadata>();

        // doWithMethods covers methods declared in the class and in its superclasses, so an
        // overridden method is seen once for each declaring class, as a separate Method each time.
        ReflectionUtils.doWithMethods(getIntrospectedClass(),
                new ReflectionUtils.MethodCallback() {
                    public void doWith(Method method) throws IllegalArgumentException, IllegalAccessException {

                        // Applies the same rule as the field scan: a direct match, or a match one
                        // meta-annotation level up.
                        for (Annotation ann : method.getAnnotations()) {
                            //如果注解的类型相同
                            if (ann.annotationType().equals(annotationType)) {
                                annotatedMethods.add(CacheRegister.getMethodMetadata(method));
                                break;
                            }

                            //如果注解的元注解包含有属性
                            for (Annotation metaAnn : ann.annotationType().getAnnotations()) {
                                if (metaAnn.annotationType().equals(annotationType)) {
                                    annotatedMethods.add(CacheRegister.getMethodMetadata(method));
                                    break;
                                }
                            }

                        }
                    }
                });

        return annotatedMethods;
    }


    /**
     * 查询成员带有注解<code>annotationType</code>的注解
     * 同时会应该获取<code>annotationType</code>的元注解
     *
     * @param annotationType 注解类型
     * @return 注解属性
     */
    public  <T extends  Annotation> T getAnnotation(Class<T> annotationType) {
        // Unlike the member scans, findAnnotation also searches interfaces, superclasses and
        // deeper meta-annotations, and returns null when it finds nothing.
        return AnnotationUtils.findAnnotation(getIntrospectedClass(),annotationType);
    }

}
