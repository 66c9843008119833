/*
 * Reads one String field of a fixed-length record from the owner's text. The factory matches only
 * field members of type String annotated with @FixedPosition. The adapter decodes the context with
 * the charset of the nearest @FixedLength, cuts out the field's slot and optionally trims it. It
 * writes the string straight into the owner object by reflection, so it returns nothing.
 */
package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedLength;
import com.aldarex.ifp.integration.fixed.FixedLengthUtils;
import com.aldarex.ifp.integration.fixed.FixedPosition;
import com.aldarex.ifp.integration.support.FieldAnnotationMetadata;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * 处理FixedLength格式类到String反转
 * 
 */
public class FixedPositionUnmarshalAdapterFactory implements
		TransformerAdapterFactory {

	private final static FixedPositionUnmarshallerAdapter UNMARSHALLER_ADAPTER = new FixedPositionUnmarshallerAdapter();
	
	@Override
	public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
		// All four conditions must hold; other types, such as nested objects, are left to other
		// factories.
		if (objectMetadata.getMemberAnnotationMetadata() != null
				&& objectMetadata.getMemberAnnotationMetadata() instanceof FieldAnnotationMetadata 
				&& String.class == objectMetadata.getClassAnnotationMetadata().getIntrospectedClass()
				&& objectMetadata.getMemberAnnotationMetadata().isAnnotated(FixedPosition.class.getName())) {
			return UNMARSHALLER_ADAPTER;
		}
		return null;
	}

	public static class FixedPositionUnmarshallerAdapter implements TransformerAdapter {

		private static final String DEFAULT_CHARSET = "UTF-8";
		
		@Override
		public Object transform(ObjectMetadata objectMetadata, Transformers transformers) {
			// The context holds the owner's whole text, either as bytes or as any object whose
			// toString() gives the text.
			Assert.notNull(objectMetadata.getContext(), "context for " + objectMetadata + " must not be null");
			FixedLength fixedLength = objectMetadata.getAnnotationRecursive(FixedLength.class);
			// UTF-8 applies when no enclosing @FixedLength is found.
			String charset = DEFAULT_CHARSET;
			if (fixedLength != null) {
				charset = fixedLength.charset();
			}
			
			FieldAnnotationMetadata fieldAnnotationMetadata = (FieldAnnotationMetadata) objectMetadata.getMemberAnnotationMetadata();
			FixedPosition fixedPosition = fieldAnnotationMetadata.getAnnotation(FixedPosition.class);
			
			Object ownerObject = objectMetadata.getOwnerMetadata().getValue();
			final Field field = fieldAnnotationMetadata.getIntrospectedField();
			field.setAccessible(true);
			
			try {
				if (objectMetadata.getClassAnnotationMetadata().getIntrospectedClass() != String.class) {
					throw new IllegalArgumentException("the field type of fixed length format must be java.lang.String: " + objectMetadata.getMemberAnnotationMetadata().toString());
				}

				String context;
				
				// Bytes are decoded before the cut, so start and end count characters of the
				// decoded text.
				if (objectMetadata.getContext() instanceof byte[]) {
					context = new String((byte[])objectMetadata.getContext(), charset);
				} else {
					context = objectMetadata.getContext().toString();
				}
				String strValue = FixedLengthUtils.substring(context, fixedPosition);
				// With trim set, padding is stripped from both ends, e.g. "AB   " becomes "AB";
				// otherwise the slot is kept exactly as read, padding included.
				if (fixedPosition.trim()) {
					strValue = StringUtils.trim(strValue);
				}
				// The value lands on the owner through the field made accessible above, not
				// through a setter.
				field.set(ownerObject, strValue);
				
				return null;
			} catch (Exception e) {
				// Runtime exceptions pass through unchanged; checked ones, such as an unknown
				// charset or an access failure, are wrapped.
				if (e instanceof RuntimeException) 
					throw (RuntimeException) e;
				throw new RuntimeException(e);
			}
		}
		
	}

}
