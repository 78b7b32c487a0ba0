package com.wm.monitor.db.querygeneration;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the text of a SELECT from its columns, where criteria (joined with AND) and order.
 */
public class Query {

	private Vector<Column> _selectColumns = null;
	private boolean _distinct = false;
	private StringBuffer _where = new StringBuffer();
	private StringBuffer _orderBy = new StringBuffer();

	public Query(Vector<Column> selectColumns) {
		_selectColumns = selectColumns;
	}

	public void setQueryDistinct() { _distinct = true; }

	/**
	 * A String value is written as a quoted literal with its quotes doubled; any other value, such
	 * as a PSParameter, as its text.
	 */
	public void addWhereCriterion(Column col, String operator, Object value) {
		String val = value instanceof String ? "'" + ((String)value).replace("'", "''") + "'" : value.toString();
		_where.append(_where.length() > 0 ? " AND " : "").append(col).append(' ').append(operator).append(' ').append(val);
	}

	/**
	 * direction 1 sorts ascending, anything else descending.
	 */
	public void addOrderByColumn(Column col, int direction) {
		_orderBy.append(_orderBy.length() > 0 ? ", " : "").append(col).append(direction == 1 ? " ASC" : " DESC");
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("SELECT ");
		if (_distinct)
			sb.append("DISTINCT ");
		Set<String> tables = new LinkedHashSet<String>();
		String delim = "";
		for (Column col : _selectColumns) {
			sb.append(delim).append(col);
			tables.add(col._table);
			delim = ", ";
		}
		sb.append(" FROM ");
		delim = "";
		for (String table : tables) {
			sb.append(delim).append(table);
			delim = ", ";
		}
		if (_where.length() > 0)
			sb.append(" WHERE ").append(_where);
		if (_orderBy.length() > 0)
			sb.append(" ORDER BY ").append(_orderBy);
		return sb.toString();
	}
}
