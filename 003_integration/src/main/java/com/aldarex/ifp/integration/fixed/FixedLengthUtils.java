package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.fixed.adapters.SequenceItem;
import com.aldarex.ifp.integration.support.ObjectMetadata;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

public class FixedLengthUtils {

	/**
	 * 按定长格式组合字符串
	 * 
	 * @param sequenceItems
	 * @return
	 */
	public static String join(List<SequenceItem> sequenceItems) {

		// Sorts the caller's list in place, using SequenceItem's natural order.
		Collections.sort(sequenceItems);

		// Positions are 1-based and must be contiguous: items 1-3 and 4-10 join, but 1-3 followed
		// by 5-10 throws, expecting 4.
		int index = 1;
		StringBuilder builder = new StringBuilder();
		for (SequenceItem item : sequenceItems) {
			if (item.getStart() != index) {
				throw new IllegalArgumentException("illegal start index " + item.getStart() + " , expected " + index);
			}
			builder.append(item.getValue());
			index = item.getEnd() + 1;
		}
		return builder.toString();

	}

	/**
	 * 按定长格式组合字符串
	 * 
	 * @param content
	 * @param fixedPosition
	 * @return
	 */
	public static SequenceItem formatString(String content, FixedPosition fixedPosition) {

		return formatString(content, fixedPosition, fixedPosition.start(), fixedPosition.end());
	}

	/**
	 * 按定长格式组合字符串
	 * 
	 * @param content
	 * @param fixedPosition
	 * @param start
	 * @param end
	 * @return
	 */
	public static SequenceItem formatString(String content, FixedPosition fixedPosition, int start, int end) {

		String result = content;
		// An end of zero or less marks an open-ended field: the content is kept as given, with no
		// truncation or padding.
		if (end > 0 && end < start) {
			throw new IllegalArgumentException(" end index must greater than start index: start[" + start + "], end[" + end + "]");
		}
		if (end > 0) {
			// The content is cut to the slot width, then padded; start 5 and end 8 give width 4,
			// so "abcdef" becomes "abcd".
			int length = end - start + 1;
			if (content.length() > length) {
				content = content.substring(0, length);
			}
			result = fixedPosition.padType().format(content, end - start + 1, fixedPosition.padChar());
		}
		return new SequenceItem(fixedPosition, result);
	}

	/**
	 * 从源数据中，提取当前字段的值
	 * 
	 * @param content
	 * @param fixedPosition
	 * 
	 * @return
	 */
	public static String substring(String content, FixedPosition fixedPosition) {

		int end = fixedPosition.end();
		// An end of zero or less reads to the end of the content. With a 1-based inclusive end,
		// start 2 and end 4 on "abcdef" give "bcd".
		if (end <= 0) {
			end = content.length();
		}

		return StringUtils.substring(content, fixedPosition.start() - 1, end);
	}

	/**
	 * The context as text: a byte[] context is decoded with the nearest @FixedLength charset, or
	 * else UTF-8, as the position adapter does it.
	 */
	public static String contextText(ObjectMetadata objectMetadata) {
		if (objectMetadata.getContext() instanceof byte[]) {
			FixedLength fixedLength = objectMetadata.getAnnotationRecursive(FixedLength.class);
			return new String((byte[]) objectMetadata.getContext(), Charset.forName(fixedLength != null ? fixedLength.charset() : "UTF-8"));
		}
		return (String) objectMetadata.getContext();
	}

	/**
	 * 计算类型的长度
	 * 
	 * @param clazz
	 * @return
	 */
	public static int lengthOfType(Class<?> clazz) {

		final AtomicInteger length = new AtomicInteger(0);
		ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback() {

			@Override
			public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {

				FixedPosition position = AnnotationUtils.getAnnotation(field, FixedPosition.class);
				// Once any field is open-ended (-1), the result stays -1; otherwise it is the
				// largest (1-based, inclusive) end, so ends 4 and 10 give 10.
				if ((length.get() == -1) || (position == null)) {
					return;
				} else {
					if (position.end() == -1) {
						// fields that use all of the remaining data
						length.set(-1);
					} else {
						length.set(Math.max(length.get(), position.end()));
					}
				}
			}
		});

		return length.get();
	}
}
