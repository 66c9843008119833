/*
 * Renders a message payload as one fixed-length string, using the shared OBJECT_TO_FIXED
 * transformers to produce positioned items.
 */
package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.fixed.adapters.SequenceItem;
import com.aldarex.ifp.integration.support.Transformers;

import java.util.List;

import org.springframework.messaging.Message;
import org.springframework.util.Assert;

public class ObjectToFixedTransformer {

	private Transformers transformers = FixedLengthTransformers.OBJECT_TO_FIXED.getTransformers();

	public String toString(Message<?> message) {

		Assert.notNull(message);
		Object payload = message.getPayload();
		// A String payload is taken as already formatted.
		if (payload instanceof String) {
			return (String) payload;
		}
		@SuppressWarnings("unchecked")
		List<SequenceItem> items = (List<SequenceItem>) transformers.transform(payload);
		// join sorts the items and requires each to start right after the previous end, beginning
		// at 1.
		return FixedLengthUtils.join(items);

	}
}
