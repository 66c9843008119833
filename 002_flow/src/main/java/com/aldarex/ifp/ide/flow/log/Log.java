/*
 * Writes log messages on two channels. logInfo, logWarn and logError print a timestamped line to
 * standard output, while the print methods add a Status under the plugin id to the plugin's ILog.
 * The ILog is fetched once when the class loads; if no Activator instance exists then, it stays
 * null and the print methods do nothing. printError(Exception) prints the message to the console
 * and logs the full stack trace.
 */
package com.aldarex.ifp.ide.flow.log;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.util.DateUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 日志信息输出到控制台
 * 
 * 
 */
public class Log {

	private static ILog log = null;
	static {
		// Read once at class load; it is not retried if the Activator becomes available
		// afterwards.
		Activator activator = Activator.getDefault();
		if (activator != null) {
			log = activator.getLog();
		}
	}

	public static void logInfo(Object object) {
		System.out.println(DateUtil.getStringDate() + "-[info]-" + object);

	}

	public static void logError(Object object) {
		System.out.println(DateUtil.getStringDate() + "-[error]-" + object);
	}

	public static void logWarn(Object object) {
		System.out.println(DateUtil.getStringDate() + "-[warn]-" + object);
	}

	/**
	 * 记录信息到插件日志
	 * 
	 * @param msg
	 */
	public static void printInfo(String msg) {
		if (log != null) {
			log.log(new Status(IStatus.INFO, "com.aldarex.ifp.ide.flow", msg));
		}
	}

	/**
	 * 记录警告到插件日志
	 * 
	 * @param msg
	 */
	public static void printWarn(String msg) {
		if (log != null) {
			log.log(new Status(IStatus.WARNING, "com.aldarex.ifp.ide.flow", msg));
		}

	}

	/**
	 * 记录错误到插件日志
	 * 
	 * @param msg
	 */
	public static void printError(String msg) {
		if (log != null) {
			log.log(new Status(IStatus.ERROR, "com.aldarex.ifp.ide.flow", msg));
		}
	}

	/**
	 * 输出异常信息到控制台，并将异常堆栈信息记录到插件日志
	 * 
	 * @param e
	 */
	public static void printError(Exception e) {
		logError(e.getMessage());
		if (log != null) {
			log.log(new Status(IStatus.ERROR, "com.aldarex.ifp.ide.flow",
					printStackTrace(e)));
		}
	}

	/**
	 * Renders the stack trace into a string through a PrintWriter over a StringWriter; the return
	 * value is taken before the finally block closes both writers.
	 */
	public static String printStackTrace(Exception exception) {
		StringWriter out = null;
		PrintWriter writer = null;
		try {
			out = new StringWriter();
			writer = new PrintWriter(out);
			exception.printStackTrace(writer);
			writer.flush();
			out.flush();
			return out.toString();
		} finally {
			
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (writer != null) {
					writer.close();
					
				}
			}
		}

}
