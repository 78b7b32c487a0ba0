package com.wm.monitor.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DbMsgUtil {

	/**
	 * The catalog text for key from DBMessages, with args filled in by MessageFormat.
	 */
	public static String msg(String key, Object... args) {
		String text = ResourceBundle.getBundle(DBMessages.class.getName()).getString(key);
		return MessageFormat.format(text, args);
	}
}
