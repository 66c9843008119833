/*
 * Turns a collection member annotated with @FixedPosition into one fixed-length segment. The
 * factory first relies on the inherited collection check and then also requires @FixedPosition.
 * The adapter reuses the inherited collection transform and flattens each record to text. It then
 * separates and pads the records as @FixedComponent asks, and formats the joined text into the
 * member's own slot.
 */
package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedComponent;
import com.aldarex.ifp.integration.fixed.FixedLengthUtils;
import com.aldarex.ifp.integration.fixed.FixedPosition;
import com.aldarex.ifp.integration.support.ObjectMetadata;
import com.aldarex.ifp.integration.support.TransformerAdapter;
import com.aldarex.ifp.integration.support.Transformers;
import com.aldarex.ifp.integration.support.adapters.CollectionMarshalAdapterFactory;

import java.util.List;

/**
 * 支持定长格式的集合的转换
 * 
 */
public class FixedCollectionMarshalAdapterFactory extends CollectionMarshalAdapterFactory {

	/**
	 * Holds no state, so one shared instance serves every matching member.
	 */
	private static final FixedCollectionMarshalAdapter FIXED_COLLECTION_MARSHAL_ADAPTER = new FixedCollectionMarshalAdapter();

	@Override
	public TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata) {
		// Gives null unless the parent recognises a collection and the member carries
		// @FixedPosition; without that annotation this factory offers nothing, even for a
		// collection.
		TransformerAdapter adapter = super.createTransformerAdapter(objectMetadata);
		if (adapter != null 
				&& objectMetadata.getMemberAnnotationMetadata() != null
				&& objectMetadata.getMemberAnnotationMetadata().isAnnotated(FixedPosition.class.getName())) {
			return FIXED_COLLECTION_MARSHAL_ADAPTER;
 		}
		return null;
	}
	
	public static class FixedCollectionMarshalAdapter extends CollectionMarshalAdapterFactory.CollectionMarshalAdapter {
		
		@Override
		@SuppressWarnings("unchecked")
		public Object transform(ObjectMetadata objectMetadata, Transformers transformers) {
			List<Object> result = (List<Object>) super.transform(objectMetadata, transformers);
			FixedPosition fixedPosition = objectMetadata.getMemberAnnotationMetadata().getAnnotation(FixedPosition.class);
			FixedComponent fixedComponent = objectMetadata.getMemberAnnotationMetadata().getAnnotation(FixedComponent.class);
			
			StringBuilder builder = new StringBuilder();
			for (Object record : result) {
				// The separator goes only between records. It is skipped before the first record,
				// and also while every record so far has produced empty text.
				if (builder.length() > 0 && fixedComponent != null) {
					builder.append(fixedComponent.separator());
				}
				String recordResult;
				// A record may be a list of positioned items (a nested record), a single item, or
				// any other object, which falls back to toString().
				if (record instanceof List) {
					List<SequenceItem> recordContent = (List<SequenceItem>) record;
					recordResult = FixedLengthUtils.join(recordContent);
				} else if (record instanceof SequenceItem) {
					recordResult = ((SequenceItem) record).getValue().toString();
				} else {
					recordResult = record.toString();
				}
				// A positive @FixedComponent length pads each record separately, using padType and
				// padChar; for example, length 3 turns record "A" into a three-character piece.
				if (fixedComponent != null && fixedComponent.length() > 0) {
					recordResult = fixedComponent.padType().format(recordResult, fixedComponent.length(), fixedComponent.padChar());
				}
				builder.append(recordResult);
			}
			
			// The joined records, e.g. "AB1|CD2" with separator "|", are formatted as a whole into
			// the member's @FixedPosition slot.
			return FixedLengthUtils.formatString(builder.toString(), fixedPosition);
		}
	}

}
