package com.wm.monitor.db.querygeneration;

/**
 * A bind parameter of a prepared statement, written as ?.
 */
public class PSParameter {

	public String toString() { return "?"; }
}
