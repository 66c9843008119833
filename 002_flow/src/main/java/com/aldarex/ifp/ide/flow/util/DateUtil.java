package com.aldarex.ifp.ide.flow.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers for the designer.
 */
public class DateUtil {

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss", the log line prefix.
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
