/*
 * Wraps a value being transformed, together with the annotation metadata of its type. A nested
 * value also records the member it was read from and links to its owner and root wrappers. The
 * chain of owners lets code walk outward, as toString and getAnnotationRecursive do, and each node
 * carries an optional context object. Transformers creates root nodes, and a nested node is built
 * with the three-argument constructor from its owner and member.
 */
package com.aldarex.ifp.integration.support;

import java.lang.annotation.Annotation;

import org.springframework.util.Assert;

public class ObjectMetadata {
    private Object value; // 实际对象
    private final ClassAnnotationMetadata classAnnotationMetadata; // 对象类型、所属的KeyValue对或者方法
    private boolean rootElement; // 是否为最上层对象
    private MemberAnnotationMetadata memberAnnotationMetadata; // 当前的成员元数据

    private ObjectMetadata ownerMetadata; // 父级对象的元数据
    /**
     * Null on root nodes; on nested nodes it points at the topmost owner, not just the parent.
     */
    private ObjectMetadata rootMetadata; // 根级对象的元数据
    private Object context;

    // 构建根级对象
    public ObjectMetadata(Object value) {
        Assert.notNull(value, "the value must not be null");
        this.value = value;
        this.classAnnotationMetadata = new ClassAnnotationMetadata(value.getClass());
        this.rootElement = true;
    }

    /**
     * Lets the described type differ from the value's runtime class and accepts a null value; the
     * node is still a root.
     */
    public ObjectMetadata(Object value, Class<?> type) {
        this.value = value;

        this.classAnnotationMetadata = new ClassAnnotationMetadata(type);
        this.rootElement = true;
    }
    
    public ObjectMetadata(Object value, ObjectMetadata ownerMetadata, MemberAnnotationMetadata memberAnnotationMetadata) {
        this.value = value;
        if(value != null) {
            this.classAnnotationMetadata = new ClassAnnotationMetadata(value.getClass());
        } else {
            // A null value needs an owner whose value is non-null, because the type then comes
            // from the member's type resolved against that owner's runtime class.
            this.classAnnotationMetadata = new ClassAnnotationMetadata(memberAnnotationMetadata.getMemberType(ownerMetadata.getValue().getClass()));
        }
        this.rootElement = ownerMetadata == null;
        this.ownerMetadata = ownerMetadata;
        // A node with an owner needs member metadata, because toString and the member-type lookups
        // read it for every non-root node.
        if (this.ownerMetadata != null && memberAnnotationMetadata == null) {
            throw new IllegalArgumentException(" memberAnnotationMetadata must not be null in a non root element");
        }
        this.memberAnnotationMetadata = memberAnnotationMetadata;

        if (ownerMetadata != null) {
            // Passes the root down the chain: when A owns B and B owns C, B's root is A, and C
            // takes B's root, which is also A.
            if(ownerMetadata.isRootElement()) {
                this.rootMetadata = ownerMetadata;
            } else {
            this.rootMetadata = ownerMetadata.rootMetadata;
        }
    }
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public Object getContext() {
        return context;
    }

    public boolean isRootElement() {
        return this.rootElement;
    }

    public Object getValue() {
        return this.value;
    }

    public ClassAnnotationMetadata getClassAnnotationMetadata() {
        return this.classAnnotationMetadata;
    }

    /**
     * 获取当前成员的注解
     * 
     * @return 对象注解
     */
    public MemberAnnotationMetadata getMemberAnnotationMetadata() {
        return this.memberAnnotationMetadata;
    }

    /**
     * 获取上一级对象的元数据
     * 
     * @return 上一级对象的元数据
     */
    public ObjectMetadata getOwnerMetadata() {
        return this.ownerMetadata;
    }
    
    /**
     * 获取上一级的根级对象元数据
     * @return 上一级的根级对象元数据
     */
    public ObjectMetadata getRootMetadata() {
        return this.rootMetadata;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ObjectMetadata{");
        builder.append("value = ").append(value);
        builder.append(", class = ").append(this.classAnnotationMetadata.getClassName());

        // Nested nodes append their owner recursively, so the text grows with the depth of
        // nesting.
        if (!isRootElement()) {
            builder.append(", member = ").append(this.memberAnnotationMetadata.getMemberName());
            builder.append(", owner = ").append(this.ownerMetadata.toString());
        }

        builder.append("}");

        return builder.toString();
    }

    /**
     * Walks outward from this node through its owners and returns the first annotation found on a
     * node's type with findAnnotation, or null once the chain ends.
     */
    public <T extends Annotation> T getAnnotationRecursive(Class<T> annotationType) {
        ObjectMetadata currentObjectMetadata = this;
        while (currentObjectMetadata != null) {
            T annotation = currentObjectMetadata.getClassAnnotationMetadata().getAnnotation(annotationType);
            if (annotation != null) {
                return annotation;
            }

            currentObjectMetadata = currentObjectMetadata.getOwnerMetadata();
        }

        return null;
    }

    //设置新的值
    public void setValue(Object value) {
        this.value = value;
    }
}
