package com.aldarex.ifp.ide.flow.util;

/**
 * String helpers for the designer.
 */
public class StringUtil {

	/**
	 * Never null: null becomes "".
	 */
	public static String getNotNullString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * True when the string holds at least one non-whitespace character.
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * The key of a flow: its dotted folder path and its id, e.g. "a.b" and "x" give "a.b.x"; a flow
	 * at the top of the flow folder (empty path) is keyed by its id alone.
	 */
	public static String getKey(String path, String id) {
		if (!hasText(path)) {
			return id;
		}
		return path + "." + id;
	}
}
