/*
 * Reads a nested object from its slice of a fixed-length text. The factory accepts only fields
 * marked with both @FixedEmbedded and @FixedPosition. The adapter creates the nested instance and
 * attaches it to the owner first. It then narrows the text to the field's start and end, and hands
 * that slice to Transformers so the nested object's own positioned fields fill it in.
 */
package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedEmbedded;
import com.aldarex.ifp.integration.fixed.FixedLengthUtils;
import com.aldarex.ifp.integration.fixed.FixedPosition;
import com.aldarex.ifp.integration.support.ExceptionUtils;
import com.aldarex.ifp.integration.support.FieldAnnotationMetadata;
import com.aldarex.ifp.integration.support.MemberAnnotationMetadata;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * 定长格式的内嵌反转
 * 
 */
public class FixedEmbeddedUnmarshalAdapterFactory implements TransformerAdapterFactory {

	private static final TransformerAdapter FIXED_EMBEDDED_UNMARSHAL_ADAPTER = new FixedEmbeddedUnmarshalAdapter();
	
	@Override
	public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
		MemberAnnotationMetadata memberAnnotationMetadata = objectMetadata.getMemberAnnotationMetadata();
		// Only fields qualify, because the adapter later writes the new instance through the
		// introspected Field.
		if (memberAnnotationMetadata != null && (memberAnnotationMetadata instanceof FieldAnnotationMetadata)) {
			if (memberAnnotationMetadata.isAnnotated(FixedEmbedded.class.getName())
					&& memberAnnotationMetadata.isAnnotated(FixedPosition.class.getName())) {
				return FIXED_EMBEDDED_UNMARSHAL_ADAPTER;
			}
		}
		return null;
	}

	public static class FixedEmbeddedUnmarshalAdapter implements TransformerAdapter {
		@Override
		public Object transform(ObjectMetadata objectMetadata,
				Transformers transformers) {
			try {
				FieldAnnotationMetadata fieldAnnotationMetadata = (FieldAnnotationMetadata) objectMetadata.getMemberAnnotationMetadata();
				FixedPosition fixedPosition = fieldAnnotationMetadata.getAnnotation(FixedPosition.class);
				// 初始化Member对象实例
				Class<?> memberType = fieldAnnotationMetadata.getMemberType(objectMetadata.getOwnerMetadata().getClassAnnotationMetadata().getIntrospectedClass());
				
				Object ownerValue = objectMetadata.getOwnerMetadata().getValue();
				// Needs an accessible no-argument constructor; if instantiation fails, the
				// exception is converted in the catch below.
				Object value = memberType.newInstance();

				// 设置Owner对象值
				final Field field = fieldAnnotationMetadata.getIntrospectedField();
				field.setAccessible(true);
				// The instance is stored on the owner before its fields are parsed, so the owner
				// keeps it even if the nested transform fails partway.
				ReflectionUtils.setField(field, ownerValue, value);
				
				// From here on, later steps that work from this metadata see the new instance as
				// its value.
				objectMetadata.setValue(value);
				
				// 通过fixedPosition截取context, 再用该context执行内嵌对象的后续操作
				String context = FixedLengthUtils.contextText(objectMetadata);
				// The nested object's positions then apply to this slice, not to the owner's whole
				// record.
				context = FixedLengthUtils.substring(context, fixedPosition);
				objectMetadata.setContext(context);
				
				transformers.transform(value, context);
				
				// Returns null because the result has already been written to the owner's field.
				return null;
			} catch (Exception e) {
				// Checked reflection failures, such as a missing constructor, are passed to
				// ExceptionUtils.toRuntimeException and thrown.
				throw ExceptionUtils.toRuntimeException(e);
			}
		}
	}
}
