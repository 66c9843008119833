/*
 * Fills a collection field of an owner object from a list of contexts supplied by a subclass. The
 * factory accepts only collection-typed metadata that the subclass's match also accepts, and the
 * subclass then builds the adapter. The adapter creates the collection if the field holds null and
 * stores it on the owner. It then pairs each context, in order, with an existing element, and
 * creates new elements of the field's generic element type when the contexts outnumber the
 * elements. Each element is transformed with its context, and the filled collection is the result,
 * not the return value.
 */
package com.aldarex.ifp.integration.support.adapters;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.FieldAnnotationMetadata;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericCollectionTypeResolver;
import org.springframework.util.ReflectionUtils;

public abstract class CollectionUnmarshalAdapterFactory implements TransformerAdapterFactory {

    /**
     * 需要实现类自行判处理的是哪一种类型
     */
    @Override
    public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
        /**
         * 关注Collection类型
         */
        Class<?> clazz = objectMetadata.getClassAnnotationMetadata().getIntrospectedClass();
        // The Collection check runs first, so match only ever sees collection-typed metadata.
        if (Collection.class.isAssignableFrom(clazz) && match(objectMetadata)) {
            return doCreateTransformerAdapter(objectMetadata);
        }
        return null;
    }

    protected abstract TransformerAdapter doCreateTransformerAdapter(ObjectMetadata objectMetadata);

    protected abstract boolean match(ObjectMetadata objectMetadata);

    public static abstract class CollectionUnmarshalAdapter implements TransformerAdapter {

        @Override
        public Object transform(ObjectMetadata objectMetadata, Transformers transformers) {
            @SuppressWarnings("unchecked")
            Collection<Object> collection = (Collection<Object>) objectMetadata.getValue();
            // The member metadata is cast to a field. The field is needed both to write a newly
            // created collection onto the owner and to resolve the element type.
            FieldAnnotationMetadata fieldAnnotationMetadata = (FieldAnnotationMetadata) objectMetadata.getMemberAnnotationMetadata();
            /**
             * Collection对象的值是对象是空, 初始化它
             */
            if (collection == null) {
                ClassAnnotationMetadata classAnnotationMetadata = objectMetadata.getClassAnnotationMetadata();
                Class<?> clazz = classAnnotationMetadata.getIntrospectedClass();
                // The interfaces List, Set and SortedSet are compared by identity and mapped to
                // default implementations. Any other class goes to BeanUtils.instantiateClass, so
                // it needs to be a concrete class with a no-argument constructor.
                if (List.class == clazz) {
                    collection = new ArrayList<Object>();
                } else if (Set.class == clazz) {
                    collection = new HashSet<Object>();
                } else if (SortedSet.class == clazz) {
                    collection = new TreeSet<Object>();
                } else {
                    collection = (Collection<Object>) BeanUtils.instantiateClass(clazz);
                }
                // setAccessible allows a private field to be written. Storing the new collection
                // on the owner's value means elements added below end up in the owner's object.
                fieldAnnotationMetadata.getIntrospectedField().setAccessible(true);
                ReflectionUtils.setField(fieldAnnotationMetadata.getIntrospectedField(), objectMetadata.getOwnerMetadata().getValue(), collection);
            }

            // The loop iterates over a snapshot copy because it adds to the live collection.
            // Iterating the live collection while adding to it could throw
            // ConcurrentModificationException.
            List<Object> existingElements = new LinkedList<Object>();
            existingElements.addAll(collection);
            Iterator<Object> iterator = existingElements.iterator();
            List<Object> contexts = getContexts(objectMetadata);
            // The element type comes from the field's generic declaration; for example, a field
            // declared as List<Item> gives Item.
            Class<?> componentType = GenericCollectionTypeResolver.getCollectionFieldType(fieldAnnotationMetadata.getIntrospectedField());
            // Example: with 2 existing elements and 3 contexts, the first two contexts reuse the
            // existing elements in iteration order and the third creates and adds a new element.
            // Extra existing elements beyond the context count are left untouched, and no contexts
            // means no element changes.
            for (Object context : contexts) {
                Object value = null;
                if (iterator.hasNext()) {
                    value = iterator.next();
                } else {
                    value = BeanUtils.instantiate(componentType);
                    collection.add(value);
                }
                // The return value is discarded, so only changes made to the element object itself
                // take effect.
                transformers.transform(value, context);
            }

            // Returns null; the outcome is the mutated collection held by the owner's field.
            return null;
        }

        /**
         * One context per element to fill, in fill order.
         */
        protected abstract List<Object> getContexts(ObjectMetadata objectMetadata);

    }

}
