package com.wm.monitor.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Writes debug and error lines to standard error. Debug lines are written when their level is at
 * or below the system property monitor.debug.level (default 0).
 */
public class Debug {

	private static final int _level = Integer.getInteger("monitor.debug.level", 0);

	public static void logDebugPlus(int level, int msgId, int component, Object... args) {
		if (level <= _level)
			System.err.println("[" + component + "." + msgId + "] " + Arrays.deepToString(args));
	}

	public static void logDebug(int level, int component, String text) {
		if (level <= _level)
			System.err.println("[" + component + "] " + text);
	}

	public static void logError(int msgId, int component, Object detail) {
		System.err.println("[" + component + "." + msgId + "] " + detail);
	}

	public static String stackTraceToString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
