package com.aldarex.ifp.integration.support;

import java.lang.annotation.Annotation;
import java.lang.reflect.Member;
import java.util.Map;

/**
 * Common view over a field or a method member, so callers can treat both alike. getMemberType
 * takes the owner's class so that generic types resolve against it, and the method implementation
 * falls back to the declaring class when that is null. getValue reads the member's value from the
 * target, and the method implementation invokes it with no arguments.
 */
public interface MemberAnnotationMetadata {


    /**
     * 返回Member对象（Field或者Method）
     *
     * @return 返回内省的对象
     */
    Member getMember();

    /**
     * 返回成员的名字
     *
     * @return 成员的名字
     */
    String getMemberName();

    /**
     * 返回声明成员的类的名字
     *
     * @return 声明成员的类
     */
    String getDeclaringClassName();

    /**
     * 判断当前成员是不是<code>static</code>
     *
     * @return 是否<code>static</code>
     */
    boolean isStatic();

    /**
     * <p>Determine whether the underlying member is marked as 'final'.
     * <p>Always returns <code>false</code> in case of a JVM implementation
     * that does not expose meta-data for final members.
     *
     * @return whether the underlying member is marked as 'final'
     */
    boolean isFinal();

    /**
     * <p>Determine whether the member is overridable at least.
     * <p>Always returns <code>false</code> in case of a JVM implementation
     * that does not expose meta-data for final members.
     *
     * @return whether the member is overridable at least
     */
    boolean isOverridable();

    /**
     * 是否带有注解
     *
     * @param annotationName 注解的名字
     * @return 注解的属性
     */
    boolean isAnnotated(String annotationName);

    /**
     * 返回成员上特定注解的属性值
     *
     * @param annotationName 注解的名字
     * @return 注解的属性
     */
    Map<String, Object> getAnnotationAttributes(String annotationName);


    /**
     * 查询成员带有注解<code>annotationType</code>的注解
     * 同时会应该获取<code>annotationType</code>的元注解
     *
     * @param annotationType 注解类型
     * @return 注解属性
     */
    <T extends Annotation> T getAnnotation(Class<T> annotationType);

    /**
     * 获取成员的类型
     * <p/>
     * 如果是属性 直接返回类型，如果是方法，则返回方法的返回值
     *
     * @param targetClass 对象的类型
     * @return 成员的类型 类型包括   Collection[]  Map[]
     */
    Class<?> getMemberType(Class<?> targetClass);

    /**
     * 返回对象在这个成员的值
     * <p/>
     * 对于field字段，直接返回成员
     * 对于method 方法，通过运行（相当于getter）获取返回值
     *
     * @param target 对象的实例值
     * @param args   如果是getter方法，不需要参数
     * @return 成员的值
     */
    Object getValue(Object target, Object... args);

}
