/*
 * Converts an object by reflectively visiting its fields and zero-argument methods, transforming
 * each member value that passes the filters, and collecting the results in a list. The factory
 * returns the same adapter for every metadata. For each accepted member, tryTransform wraps the
 * value in a child ObjectMetadata linked to the owner and copies the owner's context to it. It
 * then asks the transformers for an adapter and recurses through that adapter. The MemberValue
 * implementations read their value lazily and cache it, using a sentinel to tell an unread member
 * apart from one whose value is null.
 */
package com.aldarex.ifp.integration.support.adapters;

import com.google.common.collect.Lists;
import com.aldarex.ifp.integration.core.CacheRegister;
import com.aldarex.ifp.integration.support.ExceptionUtils;
import com.aldarex.ifp.integration.support.MemberAnnotationMetadata;
import com.aldarex.ifp.integration.support.NoTransformerAdapterFoundException;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

/**
 * 最笨重的适配器工厂, 先通过反射, 找到所有field和method, 逐个将它们包装成一个上下文传个Transform,
 * 直接和transform本身接触, 由transform按照各自的需要进行反射, 因为它们对反射进行了必要的封装(缓存), 反射也不再那么慢 除非当前类的所有字段都要搜一遍, 但是也不可能每次都要这么做吧.
 * <p/>
 * 这里为了方面而全部搜索是有性能代价的.
 */
public class ReflectionTransformerAdapterFactory implements TransformerAdapterFactory {

    /**
     * One adapter, with filters fixed at construction, is shared by every call.
     */
    private final ReflectionTransformerAdapter transformerAdapter;

    public ReflectionTransformerAdapterFactory(List<MemberFilter> memberFilters) {
        transformerAdapter = new ReflectionTransformerAdapter(memberFilters);
    }

    public ReflectionTransformerAdapterFactory(MemberFilter... memberFilters) {
        // The varargs are copied into a new ArrayList; passing no filters gives an empty list,
        // which accepts every member.
        transformerAdapter = new ReflectionTransformerAdapter(Lists.newArrayList(memberFilters));
    }

    @Override
    public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
        // The metadata is ignored and null is never returned; a null value is handled inside
        // transform, which returns null for it.
        return transformerAdapter;
    }

    public static class ReflectionTransformerAdapter implements TransformerAdapter {

        /**
         * The list passed to the constructor is kept as is, not copied, so later changes by the
         * caller affect later transforms.
         */
        private List<MemberFilter> memberFilters;

        public ReflectionTransformerAdapter(List<MemberFilter> memberFilters) {
            this.memberFilters = memberFilters;
        }

        @Override
        public Object transform(final ObjectMetadata objectMetadata, final Transformers transformers) {
            final Object value = objectMetadata.getValue();
            /**
             * value对象为空, 不需要处理
             */
            if (value == null) {
                // A null owner gives null, not an empty list.
                return null;
            }
            try {
                // The runtime class is used, so members declared by a subclass are visited even
                // when the declared type is a supertype.
                Class<?> type = value.getClass();
                final List<Object> result = new LinkedList<Object>();
                // Field values are read through this wrapper by field name; a field without a
                // readable bean property of that name is read directly.
                final BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(value);
                // Fields are visited first, then zero-argument methods, superclass members
                // included, but not those declared by Object (such as wait and notify) nor bridge
                // methods. Each accepted member appends exactly one entry to result, in visit
                // order. A field and its getter both add an entry when both pass the filters.
                ReflectionUtils.doWithFields(type, new ReflectionUtils.FieldCallback() {
                    @Override
                    public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
                        // Field metadata comes from CacheRegister.
                        tryTransform(new FieldValue(field, wrapper), CacheRegister.getFieldMetadata(field), objectMetadata, transformers, result);
                    }
                });
                ReflectionUtils.doWithMethods(type, new ReflectionUtils.MethodCallback() {
                    @Override
                    public void doWith(Method method) throws IllegalArgumentException, IllegalAccessException {
                        // Only parameterless methods are candidates, of any return type. A void
                        // one that passes the filters is still invoked and contributes null.
                        if (method.getParameterTypes().length > 0)
                            return;
                        tryTransform(new MethodReturnValue(method, value), CacheRegister.getMethodMetadata(method), objectMetadata, transformers, result);
                    }
                }, ReflectionUtils.USER_DECLARED_METHODS);
                return result;
            } catch (Exception e) {
                // Exceptions from reflection or from nested transforms are passed through
                // ExceptionUtils.toRuntimeException and thrown.
                throw ExceptionUtils.toRuntimeException(e);
            }
        }

        private void tryTransform(MemberValue value, MemberAnnotationMetadata memberAnnotationMetadata, ObjectMetadata ownerMetadata, Transformers transformers, List<Object> values) {
            // get is called only after the filters accept the member, so rejected fields are never
            // read and rejected methods are never invoked.
            if (isMatch(memberAnnotationMetadata)) {
                ObjectMetadata objectMetadata = new ObjectMetadata(value.get(), ownerMetadata, memberAnnotationMetadata);
                // The child inherits the owner's context, so nested transforms see the same
                // context as the owner.
                objectMetadata.setContext(ownerMetadata.getContext());
                TransformerAdapter transformerAdapter = transformers.getTransformerAdapter(objectMetadata);
                if (transformerAdapter == null) {
                    // A member that no factory can handle aborts the whole transform of the owner
                    // with NoTransformerAdapterFoundException.
                    throw new NoTransformerAdapterFoundException(objectMetadata);
                }
                // The result is appended even when it is null, which keeps one entry per accepted
                // member.
                values.add(transformerAdapter.transform(objectMetadata, transformers));
            }
        }

        private boolean isMatch(MemberAnnotationMetadata metadata) {
            // A null or empty filter list accepts every member. Otherwise one matching filter is
            // enough.
            if (CollectionUtils.isEmpty(memberFilters)) {
                return true;
            }
            // The filters are checked in list order and the check stops at the first match.
            for (MemberFilter memberFilter : memberFilters) {
                if (memberFilter.isMatch(metadata)) {
                    return true;
                }
            }
            return false;
        }

    }

    public interface MemberValue {

        /**
         * The sentinel is a private Object instance that no member value can be identical to, so a
         * null result is cached as null rather than read again.
         */
        public static final Object NON_INVOKED = new Object();

        Object get();

    }

    public static class FieldValue implements MemberValue {

        private final Field field;
        private final BeanWrapper wrapper;
        /**
         * Starts as the sentinel and is replaced on the first get.
         */
        private Object fieldValue = NON_INVOKED;

        public FieldValue(Field field, BeanWrapper wrapper) {
            this.field = field;
            this.wrapper = wrapper;
        }

        public Object get() {
            if (fieldValue == NON_INVOKED) {
                // A readable property is fetched through its getter, so the stored value may
                // differ from the raw field contents.
                if (wrapper.isReadableProperty(field.getName())) {
                    fieldValue = wrapper.getPropertyValue(field.getName());
                } else {
                    ReflectionUtils.makeAccessible(field);
                    // getWrappedInstance is the owner object the wrapper was built on.
                    fieldValue = ReflectionUtils.getField(field, wrapper.getWrappedInstance());
                }
            }
            return fieldValue;
        }

    }

    public static class MethodReturnValue implements MemberValue {

        private final Method method;
        private final Object ownerValue;
        private Object returnValue = NON_INVOKED;

        public MethodReturnValue(Method method, Object ownerValue) {
            this.method = method;
            this.ownerValue = ownerValue;
        }

        public Object get() {
            if (returnValue == NON_INVOKED) {
                // The method is invoked at most once per instance; Spring's
                // ReflectionUtils.invokeMethod rethrows failures as unchecked exceptions.
                returnValue = ReflectionUtils.invokeMethod(method, ownerValue);
            }
            return returnValue;
        }

    }


}
