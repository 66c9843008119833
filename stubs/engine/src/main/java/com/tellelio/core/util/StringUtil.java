/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.util;

public final class StringUtil {

	private StringUtil() {
	}

	/** True when the text holds at least one non-whitespace character. */
	public static boolean hasText(String text) {
		return text != null && !text.trim().isEmpty();
	}
}
