package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedComponent;
import com.aldarex.ifp.integration.fixed.FixedLengthUtils;
import com.aldarex.ifp.integration.fixed.FixedPosition;
import com.aldarex.ifp.integration.support.FieldAnnotationMetadata;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.adapters.CollectionUnmarshalAdapterFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.GenericCollectionTypeResolver;

/**
 * 支持定长格式的集合的反转换
 * 
 */
public class FixedCollectionUnmarshalAdapterFactory extends CollectionUnmarshalAdapterFactory {
	
	/**
	 * One shared adapter instance serves every matching member.
	 */
	private static final TransformerAdapter FIXED_COLLECTION_UNMARSHAL_ADAPTER = new FixedCollectionUnmarshalAdapter();

	@Override
	protected TransformerAdapter doCreateTransformerAdapter(
			ObjectMetadata objectMetadata) {
		return FIXED_COLLECTION_UNMARSHAL_ADAPTER;
	}

	@Override
	protected boolean match(ObjectMetadata objectMetadata) {
		return objectMetadata.getMemberAnnotationMetadata() != null
				&& objectMetadata.getMemberAnnotationMetadata().isAnnotated(FixedPosition.class.getName());
	}
	
	public static class FixedCollectionUnmarshalAdapter extends CollectionUnmarshalAdapterFactory.CollectionUnmarshalAdapter {
		@Override
		protected List<Object> getContexts(ObjectMetadata objectMetadata) {
			FieldAnnotationMetadata memberAnnotationMetadata = (FieldAnnotationMetadata) objectMetadata.getMemberAnnotationMetadata();
			FixedPosition fixedPosition = memberAnnotationMetadata.getAnnotation(FixedPosition.class);
			FixedComponent fixedComponent = memberAnnotationMetadata.getAnnotation(FixedComponent.class);
			
			String context = FixedLengthUtils.contextText(objectMetadata);
			// This member's slice is cut from the parent context first. A blank slice yields an
			// immutable empty list.
			context = FixedLengthUtils.substring(context, fixedPosition);
			if (StringUtils.isBlank(context)) {
				return Collections.emptyList();
			}

			List<Object> contexts = new LinkedList<Object>();
			// A non-blank separator takes precedence over any length. It is matched literally, as
			// the marshal side writes it, and blank pieces are dropped.
			if (fixedComponent != null && !StringUtils.isBlank(fixedComponent.separator())) {
				String[] strings = context.split(Pattern.quote(fixedComponent.separator()));
				for (String string : strings) {
					if (StringUtils.isNotBlank(string)) {
						contexts.add(string);
					}
				}
				return contexts;
			}

			// 判断是确定长度反转
			Class<?> componentType = GenericCollectionTypeResolver.getCollectionFieldType(memberAnnotationMetadata.getIntrospectedField());
			// The element length comes from a positive @FixedComponent length, or else from the
			// element type. A length of zero or less (an element type without positioned fields
			// gives 0) means no length is known, and the whole slice becomes one element.
			int length = -1;
			if (fixedComponent != null) {
				length = fixedComponent.length();
			}
			if (length <= 0) {
				length = FixedLengthUtils.lengthOfType(componentType);
			}
			if (length <= 0) {
				contexts.add(context);
			} else {
				// Length 4 over "abcdefghij" gives "abcd", "efgh", "ij", so the last chunk may be
				// shorter. Over "abcdefgh" it gives exactly "abcd", "efgh".
				while (context.length() > length) {
					contexts.add(context.substring(0, length));
					context = context.substring(length);
				}
				contexts.add(context);
			}

			return contexts;
		}
	}
	
}
