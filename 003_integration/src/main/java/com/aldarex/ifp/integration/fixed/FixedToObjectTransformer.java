/*
 * Turns a message payload into a new instance of the class named by the TARGET_TYPE header. Byte
 * payloads are decoded with the charset from FixedLength, String payloads are used directly, and
 * any other payload goes through toString. The shared FIXED_TO_OBJECT transformers then fill the
 * instance from that text.
 */
package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.core.MessageIntrospectUtils;
import com.aldarex.ifp.integration.support.ExceptionUtils;
import com.aldarex.ifp.integration.support.Transformers;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.messaging.Message;
import org.springframework.util.Assert;

public class FixedToObjectTransformer {

	private Transformers transformers = FixedLengthTransformers.FIXED_TO_OBJECT.getTransformers();

	/**
	 * Used when the target type has no FixedLength or leaves its charset blank.
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	public Object toObject(Message<?> message) {

		try {
			Class<?> mappedType = (Class<?>) MessageIntrospectUtils.getHeader(message.getHeaders(), RequiredHeaders.TARGET_TYPE);
			Object payload = message.getPayload();
			Assert.notNull(mappedType);
			// A void target leaves the payload untouched, skipping decoding and instantiation.
			if (mappedType == void.class) {
				return payload;
			}

			// findAnnotation also searches superclasses and interfaces, so an inherited
			// FixedLength still sets the charset.
			FixedLength annotation = AnnotationUtils.findAnnotation(mappedType, FixedLength.class);
			String context;

			if (payload instanceof byte[]) {
				String charset = DEFAULT_CHARSET;
				if ((annotation != null) && StringUtils.isNotBlank(annotation.charset())) {
					charset = annotation.charset();
				}
				context = new String((byte[]) payload, charset);
			} else if (payload instanceof String) {
				context = (String) payload;
			} else {
				context = payload.toString();
			}

			// Needs an accessible no-argument constructor on the target type.
			Object instance = BeanUtils.instantiate(mappedType);

			transformers.transform(instance, context);
			return instance;
		} catch (Exception e) {
			// Unknown charset names, casting errors and transform failures all leave this method
			// through ExceptionUtils as runtime exceptions.
			throw ExceptionUtils.toRuntimeException(e);
		}

	}
}
