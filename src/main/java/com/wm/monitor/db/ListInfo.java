package com.wm.monitor.db;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The field layout of a list: a label and a type per field. Types: 1 text, 2 integer, 3 long,
 * 4 float, 5 date/time, 6 binary, 0 anything else.
 */
public class ListInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Upper-case labels of the binary columns met so far; BasicList reads their streams into bytes.
	 */
	public static final Set<String> BIN_COLS = ConcurrentHashMap.newKeySet();

	// The ResultSet getter of each field type, by type number.
	private static final Method[] GETTERS = new Method[7];

	static {
		String[] names = {"getObject", "getString", "getInt", "getLong", "getFloat", "getTimestamp", "getBinaryStream"};
		try {
			for (int type = 0; type < names.length; type++)
				GETTERS[type] = ResultSet.class.getMethod(names[type], int.class);
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	// Time columns that BasicList keeps as epoch-millis longs.
	private static final List<String> MODEL_LONG_COLS = Arrays.asList("ENQUEUETIMESTAMP", "DEPLOYMENTTIME", "DEPLOYMENTTIMESTAMP", "FIRSTTIME");

	private String[] _labels = null;
	private int[] _types = null;

	public ListInfo(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int numCols = md.getColumnCount();
		_labels = new String[numCols];
		_types = new int[numCols];
		for (int i = 0; i < numCols; i++) {
			_labels[i] = md.getColumnLabel(i+1);
			_types[i] = fieldType(md.getColumnType(i+1));
			if (_types[i] == 6)
				BIN_COLS.add(_labels[i].toUpperCase());
		}
	}

	public ListInfo(String[] labels, int[] types) {
		_labels = labels;
		_types = types;
	}

	public ListInfo(String[] labels, Object[] sampleRow) {
		_labels = labels;
		_types = new int[sampleRow.length];
		for (int i = 0; i < sampleRow.length; i++)
			_types[i] = fieldType(sampleRow[i]);
	}

	private static int fieldType(int sqlType) {
		switch (sqlType) {
			case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.CLOB:
				return 1;
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
				return 2;
			case Types.BIGINT: case Types.NUMERIC: case Types.DECIMAL:
				return 3;
			case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
				return 4;
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				return 5;
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
				return 6;
			default:
				return 0;
		}
	}

	private static int fieldType(Object cell) {
		return cell instanceof String ? 1 : cell instanceof Integer ? 2 : cell instanceof Long ? 3 : cell instanceof Float ? 4
			: cell instanceof Date ? 5 : cell instanceof byte[] ? 6 : 0;
	}

	public String[] getFieldLabels() { return _labels; }

	public int getFieldCount() { return _labels.length; }

	public String getFieldLabel(int i) { return _labels[i]; }

	public int getFieldType(int i) { return _types[i]; }

	public int[] getFieldTypes() { return _types; }

	/**
	 * The ResultSet getter, taking the 1-based column index, that reads field i.
	 */
	public Method getGetMethod(int i) { return GETTERS[_types[i]]; }

	/**
	 * The index of the field named name, ignoring case; -1 when there is none.
	 */
	public int getIndex(String name) {
		for (int i = 0; i < _labels.length; i++) {
			if (_labels[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public boolean equals(Object o) {
		return o instanceof ListInfo && Arrays.equals(_labels, ((ListInfo)o)._labels) && Arrays.equals(_types, ((ListInfo)o)._types);
	}

	public int hashCode() { return 31*Arrays.hashCode(_labels) + Arrays.hashCode(_types); }

	/**
	 * True when row has a cell per field and each non-null cell is of its field's type; a field of
	 * type 0 takes any cell.
	 */
	public boolean isCompatibleWith(Object[] row) {
		if (row.length != _types.length)
			return false;
		for (int i = 0; i < row.length; i++) {
			if (row[i] != null && _types[i] != 0 && fieldType(row[i]) != _types[i])
				return false;
		}
		return true;
	}

	/**
	 * 3 (long) for the model-list time columns, -1 for any other name.
	 */
	public int getModelListColumnType(String name) {
		return MODEL_LONG_COLS.contains(name.toUpperCase()) ? 3 : -1;
	}

	/**
	 * Renames the fields to their web-service names: lower camel case of the label's
	 * underscore-separated words, so CTRL_INSERT_DT becomes ctrlInsertDt.
	 */
	public void useWsColumnNames() {
		String[] wsLabels = new String[_labels.length];
		for (int i = 0; i < _labels.length; i++) {
			StringBuffer sb = new StringBuffer();
			boolean upper = false;
			for (char c : _labels[i].toLowerCase().toCharArray()) {
				if (c == '_') {
					upper = sb.length() > 0;
				} else {
					sb.append(upper ? Character.toUpperCase(c) : c);
					upper = false;
				}
			}
			wsLabels[i] = sb.toString();
		}
		_labels = wsLabels;
	}
}
