/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.log;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/** Engine trace log: a named log, a level (0 debug, 1 info, 2 warn, 3 error) and a {} pattern. */
public final class Trace {

	private static final Level[] LEVELS = { Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR };

	private Trace() {
	}

	public static void log(String logName, int level, String pattern, Object... args) {
		Level l = LEVELS[Math.max(0, Math.min(level, LEVELS.length - 1))];
		LogManager.getLogger(logName).log(l, pattern, args);
	}
}
