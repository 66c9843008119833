/*
 * Builds flow numbers from one lazily created shared instance. Each number is the current time
 * written as yyyyMMddHHmmssSSS, then serviceNum read once from config/sysparam.properties, then a
 * counter left-padded with zeros to five digits.
 */
package com.tellelio.component.action.flowno;

import com.tellelio.core.log.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class GenerateFlowNo {
	/**
	 * Incremented before use, so the first number ends in 00002; after 99999 it wraps to 1.
	 */
	private Long curSerialNum = 1L;
	private String serviceNum;

	private GenerateFlowNo() {
		Properties prop = new Properties();
		try (InputStream in = GenerateFlowNo.class.getClassLoader().getResourceAsStream("config/sysparam.properties")) {
			prop.load(in);
			// If loading fails, serviceNum stays null and %s writes it as the text null.
			serviceNum = prop.getProperty("serviceNum");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Trace.log("ACTION", 3, " config/sysparam.properties FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			Trace.log("ACTION", 3, " config/sysparam.properties IOException");
		}

	}

	public static GenerateFlowNo getInstance() {

		return InnerGenerateSerialNumber.SUPER_INSTANCE;
	}

	private Long generateSerial() {
		// Locks the counter so concurrent callers each get their own value.
		synchronized (this) {
			curSerialNum++;
			if (curSerialNum > 99999) {
				curSerialNum = 1L;
			}
			return curSerialNum;
		}
	}

	public String generate() {
		return String.format("%s%s%s", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()), serviceNum,
				StringUtils.leftPad(generateSerial().toString(), 5, "0"));
	}

	/**
	 * The JVM creates this instance when the holder class is first used, through getInstance.
	 */
	private static class InnerGenerateSerialNumber {
		private static final GenerateFlowNo SUPER_INSTANCE = new GenerateFlowNo();
	}
}
