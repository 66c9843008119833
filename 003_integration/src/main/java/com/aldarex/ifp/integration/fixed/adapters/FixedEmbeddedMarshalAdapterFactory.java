/*
 * Writes a nested object, held in a member marked with both @FixedEmbedded and @FixedPosition, as
 * one positioned segment. The factory picks the adapter only when both annotations are present.
 * The adapter transforms the nested object through the shared Transformers, joins the positioned
 * items it gets back into one string, and fits that string into the member's slot.
 */
package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedEmbedded;
import com.aldarex.ifp.integration.fixed.FixedLengthUtils;
import com.aldarex.ifp.integration.fixed.FixedPosition;
import com.aldarex.ifp.integration.support.MemberAnnotationMetadata;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.TransformerAdapterFactory;
import com.aldarex.ifp.integration.support.Transformers;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.Assert;

/**
 * 定长格式的内嵌转换
 * 
 */
public class FixedEmbeddedMarshalAdapterFactory implements TransformerAdapterFactory {

	private static final FixedEmbeddedMarshallerAdapter FIXED_EMBEDDED_MARSHALLER_ADAPTER = new FixedEmbeddedMarshallerAdapter();
	
	@Override
	public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
		MemberAnnotationMetadata memberAnnotationMetadata = objectMetadata.getMemberAnnotationMetadata();
		if (memberAnnotationMetadata != null) {
			// Both annotations are required; otherwise the null return leaves the member to
			// another factory.
			if (memberAnnotationMetadata.isAnnotated(FixedEmbedded.class.getName()) && 
					memberAnnotationMetadata.isAnnotated(FixedPosition.class.getName())) {
				return FIXED_EMBEDDED_MARSHALLER_ADAPTER;
			}
		}
		return null;
	}
	
	public static class FixedEmbeddedMarshallerAdapter implements TransformerAdapter {

		@SuppressWarnings("unchecked")
		@Override
		public Object transform(ObjectMetadata objectMetadata,
				Transformers transformers) {
			Assert.notNull(objectMetadata.getMemberAnnotationMetadata(), "@" + FixedEmbedded.class.getSimpleName() + " must be a field or method return type");

			Object value = objectMetadata.getValue();
			FixedPosition fixedPosition = objectMetadata.getMemberAnnotationMetadata().getAnnotation(FixedPosition.class);
			
			// Checked before any formatting, because every return path below needs the slot's
			// start and end.
			Assert.notNull(fixedPosition, "fixedEmbedded must with @" + FixedPosition.class.getName());

			// A null nested object still yields a formatted segment, built from empty text, rather
			// than no segment at all.
			if (value == null) {
				return transformString("", fixedPosition);
			}
			
			// The nested object's own positioned fields come back as SequenceItem entries; an
			// empty or null list is treated the same as a null value.
			List<SequenceItem> result = (List<SequenceItem>) transformers.transform(value);
			if (CollectionUtils.isEmpty(result)) {
				return transformString("", fixedPosition);
			}
			
			// The items are merged into one text, which is then fitted to the outer
			// @FixedPosition.
			String embeddedContent = FixedLengthUtils.join(result);
			return transformString(embeddedContent, fixedPosition);
		}

		/**
		 * Returns a SequenceItem, the same shape the positioned-member marshal adapter produces.
		 */
		private SequenceItem transformString(String value, FixedPosition fixedPosition) {
			return FixedLengthUtils.formatString(value, fixedPosition);
		}
		
	}

}
