/*
 * Shows the debug console view, making one MessageConsole the first time and pointing standard
 * output at it.
 */
package com.aldarex.ifp.ide.flow.console;

import java.io.PrintStream;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * 调试控制台：Log.logInfo/logWarn/logError 写入标准输出，这里把标准输出接到控制台视图的 MessageConsole 上
 */
public class ShowDebugConsole {

	public static final String CONSOLE_NAME = "IFP Debug Console";

	private static MessageConsole console;

	/**
	 * 显示调试控制台。The console is made and added once; standard output then goes to it.
	 */
	public static void showConsole() {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		if (console == null) {
			console = new MessageConsole(CONSOLE_NAME, null);
			manager.addConsoles(new IConsole[] { console });
			// This runs only inside the null check, so standard output is replaced once; autoflush
			// true makes each println appear in the view without an explicit flush.
			System.setOut(new PrintStream(console.newMessageStream(), true, console.getCharset()));
		}
		manager.showConsoleView(console);
	}
}
