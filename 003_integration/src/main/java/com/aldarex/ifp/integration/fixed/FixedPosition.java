/*
 * Marks a field or method as a slice of a fixed-length record: a 1-based start, an inclusive end
 * (default -1), binary and trim flags, a pad byte and a pad side. The nested PAD_TYPE pads strings
 * through StringUtils and pads byte arrays by filling them with the pad byte and copying the
 * content to a side-dependent offset.
 */
package com.aldarex.ifp.integration.fixed;

import com.google.common.primitives.Chars;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

@Inherited
@Documented
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@FixedField
public @interface FixedPosition {

	/**
	 * 字段开始位置，从1开始
	 * 
	 * @return
	 */
	int start();

	/**
	 * 字段结束位置
	 * 
	 * @return
	 */
	int end() default -1;

	/**
	 * 是否二进制
	 * 
	 * @return
	 */
	boolean bin() default false;

	/**
	 * pad位补的字符，默认为空格
	 * 
	 * @return
	 */
	byte padChar() default 0x20;

	/**
	 * pad类型
	 * 
	 * @return
	 */
	PAD_TYPE padType() default PAD_TYPE.RIGHT;

	/**
	 * 是否为去掉字符串的左右空格
	 * 
	 * @return
	 */
	boolean trim() default true;

	// Each side supplies its string padding and the offset at which content is copied when padding
	// bytes.
	public enum PAD_TYPE {
		LEFT {
			@Override
			protected int getPosition(int contentLength, int size) {
				// Content sits at the end, so 3 bytes in a size of 8 start at offset 5.
				return size - contentLength;
			}

			@Override
			public String format(String str, int size, char padChar) {
				return StringUtils.leftPad(str, size, padChar);
			}
		},
		RIGHT {
			@Override
			protected int getPosition(int contentLength, int size) {
				return 0;
			}

			@Override
			public String format(String str, int size, char padChar) {
				return StringUtils.rightPad(str, size, padChar);
			}
		},
		CENTER {
			@Override
			protected int getPosition(int contentLength, int size) {
				// Integer division puts any odd pad byte on the right: 3 bytes in 8 start at
				// offset 2, leaving 2 pad bytes before and 3 after.
				return (size - contentLength) / 2;
			}

			@Override
			public String format(String str, int size, char padChar) {

				return StringUtils.center(str, size, padChar);
			}
		};

		/**
		 * pad
		 * 
		 * @param str
		 * @param size
		 * @param padChar
		 * @return
		 */
		public abstract String format(String str, int size, char padChar);

		/**
		 * pad位置
		 * 
		 * @param contentLength
		 * @param size
		 * @return
		 */
		protected abstract int getPosition(int contentLength, int size);

		/**
		 * pad length
		 * 
		 * @param str
		 * @param size
		 * @param padByte
		 * @return
		 */
		public String format(String str, int size, byte padByte) {
			// Builds a char whose high byte is 0 and low byte is padByte, so the default 0x20
			// becomes a space.
			char padChar = Chars.fromBytes((byte) 0, padByte);
			return format(str, size, padChar);
		}

		/**
		 * pad length
		 * 
		 * @param content
		 * @param size
		 * @param padByte
		 * @return
		 */
		public byte[] format(byte[] content, int size, byte padByte) {

			// Returns the same array, not a copy, when no padding is needed.
			if (content.length == size) {
				return content;
			} else {

				// Content longer than size gives arraycopy a negative offset or too many bytes, so
				// it throws IndexOutOfBoundsException.
				byte[] result = new byte[size];
				Arrays.fill(result, padByte);
				System.arraycopy(content, 0, result, getPosition(content.length, size), content.length);
				return result;
			}

		}
	}
}
