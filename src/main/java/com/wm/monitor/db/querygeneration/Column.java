package com.wm.monitor.db.querygeneration;

/**
 * A table column, written as TABLE.NAME.
 */
public class Column {

	String _table = null;
	private String _name = null;

	public Column(String table, String name) {
		_table = table;
		_name = name;
	}

	public String toString() { return _table + "." + _name; }
}
