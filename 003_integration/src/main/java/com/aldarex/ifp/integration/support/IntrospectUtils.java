/*
 * Works out types from an ObjectMetadata and its member metadata, handling fields and getter
 * methods through separate branches of Spring's generic type resolution.
 */
package com.aldarex.ifp.integration.support;

import org.springframework.core.GenericCollectionTypeResolver;

public class IntrospectUtils {

    /**
     * 获取对象的类型
     *
     * @param metadata 对象
     * @return 对象类型
     */
    public static Class<?> getType(ObjectMetadata metadata) {
        return metadata.getClassAnnotationMetadata().getIntrospectedClass();
    }

    /**
     * 获取集合的组件类型
     *
     * @param metadata 对象
     * @return 组件类型
     */
    public static Class<?> getComponentType(ObjectMetadata metadata) {
        // For a field declared as List<String> this returns String; a raw collection type, or one
        // that cannot be resolved, gives null.
        if (metadata.getMemberAnnotationMetadata() instanceof FieldAnnotationMetadata) {
            return GenericCollectionTypeResolver
                    .getCollectionFieldType(((FieldAnnotationMetadata) metadata.getMemberAnnotationMetadata()).getIntrospectedField());
        }

        if (metadata.getMemberAnnotationMetadata() instanceof MethodAnnotationMetadata) {
            return GenericCollectionTypeResolver
                    .getCollectionReturnType(((MethodAnnotationMetadata) metadata.getMemberAnnotationMetadata()).getIntrospectedMethod());
        }

        // 不支持的成员类型
        throw new UnsupportedOperationException("can not get component type of member :" + metadata.toString());
    }

    /**
     * 获取对象成员的对象类型
     *
     * @param objectMetadata 对象元数据
     * @return 对象成员类型
     */
    public static Class<?> getMemberType(ObjectMetadata objectMetadata) {
        // Needs a non-root metadata, because the owner is dereferenced. The owner's runtime class
        // is preferred over its declared type, so generic members resolve against the actual
        // subclass.
        ObjectMetadata ownerMetadata = objectMetadata.getOwnerMetadata();
        Class<?> ownerType = getType(ownerMetadata);
        if (ownerMetadata.getValue() != null) {
            ownerType = ownerMetadata.getValue().getClass();
        }

        return objectMetadata.getMemberAnnotationMetadata().getMemberType(ownerType);
    }
}
