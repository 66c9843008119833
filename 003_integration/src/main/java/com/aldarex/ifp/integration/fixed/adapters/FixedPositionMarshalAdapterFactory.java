/*
 * Marshals a single member annotated with @FixedPosition into text exactly as wide as its slot.
 * The factory returns one shared adapter for any member that carries the annotation. The adapter
 * turns the value into a string and cuts or pads it to end - start + 1 characters. It then wraps
 * the result, together with the slot's start and end, in a SequenceItem.
 */
package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedLength;
import com.aldarex.ifp.integration.fixed.FixedPosition;
import com.aldarex.ifp.integration.support.MemberAnnotationMetadata;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 处理FixedLength格式的映射
 * 
 */
public class FixedPositionMarshalAdapterFactory implements TransformerAdapterFactory {

	/**
	 * Public and stateless, so one instance is shared by every match.
	 */
	public final static FixedPositionMarshallerAdapter FIXED_POSITION_ADAPTER = new FixedPositionMarshallerAdapter();
	
	@Override
	public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
		if (objectMetadata.getMemberAnnotationMetadata() != null && objectMetadata.getMemberAnnotationMetadata().isAnnotated(FixedPosition.class.getName())) {
			return FIXED_POSITION_ADAPTER;
		}
		return null;
	}

	public static class FixedPositionMarshallerAdapter implements TransformerAdapter {
		
		private static final String DEFAULT_CHARSET = "UTF-8";
		
		@Override
		public Object transform(ObjectMetadata objectMetadata, Transformers transformers) {
			Object result = doTransform(objectMetadata, transformers);
			FixedPosition fixedPosition = objectMetadata.getMemberAnnotationMetadata().getAnnotation(FixedPosition.class);
			
			return new SequenceItem(fixedPosition, result);
		}

		public Object doTransform(ObjectMetadata objectMetadata, Transformers transformers) {
			MemberAnnotationMetadata memberAnnotationMetadata = objectMetadata.getMemberAnnotationMetadata();
			Object value = objectMetadata.getValue();
			FixedPosition fixedPosition = memberAnnotationMetadata.getAnnotation(FixedPosition.class);
			// The charset comes from the nearest @FixedLength found by getAnnotationRecursive;
			// UTF-8 is used when there is none.
			FixedLength fixedLength = objectMetadata.getAnnotationRecursive(FixedLength.class);
			// A null value becomes empty text, so the slot is filled entirely with padding.
			if (value == null) {
				value = "";
			}
			String charset = DEFAULT_CHARSET;
			if (fixedLength != null) {
				charset = fixedLength.charset();
			}
			
			// Both ends are inclusive: start 5 and end 9 give a width of 5. An end before the
			// start gives zero or less, and that is rejected.
			int length = fixedPosition.end() - fixedPosition.start() + 1;
			if (length <= 0) {
				throw new IllegalArgumentException("strLength or byteLength must be greater than 0");
			}
			
			byte[] bytes = null;
			
			// byte[], Byte[] and ByteBuffer values (a buffer's remaining bytes) are decoded to text
			// with the charset; any other value uses toString().
			if (value instanceof byte[]) {
				bytes = (byte[]) value;

			} else if (value instanceof Byte[]) {
				bytes = new byte[((Byte[])value).length];
				for (int i = 0 ; i < bytes.length ; i++) {
					bytes[i] = ((Byte[])value)[i];
				}
			
			} else if (value instanceof ByteBuffer) {
				ByteBuffer buffer = ((ByteBuffer)value).duplicate();
				bytes = new byte[buffer.remaining()];
				buffer.get(bytes);
			}
			
			try {
				String result;
				if (bytes == null) {
					result = value.toString();
				} else {
					result = new String(bytes, charset);
				}
				return transformString(result, fixedPosition);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name from @FixedLength surfaces as
				// UnsupportedEncodingException and is rethrown as a runtime exception that names
				// the charset.
				throw new RuntimeException("unsupported encoding " + charset, e);
			}
		}
		
		/**
		 * The width counts characters, not bytes. With width 5, "HELLOWORLD" is cut to "HELLO",
		 * while "AB" goes to padType with padChar to fill the slot.
		 */
		private String transformString(String content, FixedPosition fixedPosition) {
			int length =  fixedPosition.end() - fixedPosition.start() + 1;
			if (content.length() > length) {
				content = content.substring(0, length);
			}
			return fixedPosition.padType().format(content, length, fixedPosition.padChar());
		}
	}

}
