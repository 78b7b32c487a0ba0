/*
 * A checked exception holding a message; BasicList.append throws it when the fields differ.
 */
package com.wm.monitor.db;

public class BasicListException extends Exception {

	private static final long serialVersionUID = 1L;

	public BasicListException(String msg) {
		super(msg);
	}
}
