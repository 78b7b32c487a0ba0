/*
 * A checked exception holding a message; failed archive calls reach their callers as this.
 */
package com.wm.monitor.common.util;

public class MonitorException extends Exception {

	private static final long serialVersionUID = 1L;

	public MonitorException(String msg) {
		super(msg);
	}
}
