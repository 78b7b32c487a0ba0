package com.wm.monitor.db;

import com.wm.monitor.common.util.DBMessages;

import java.sql.SQLException;
import java.util.ResourceBundle;

public class DbUtil {

	private static String decode(ResourceBundle rb, String key, int code) {
		return rb.containsKey(key) ? rb.getString(key) : String.valueOf(code);
	}

	public static String getStatusDecode(int status, ResourceBundle rb) {
		return decode(rb, "status." + status, status);
	}

	public static String getActionDecode(int action, ResourceBundle rb) {
		return decode(rb, "action." + action, action);
	}

	public static String getEntTypeDecode(Integer entryType, ResourceBundle rb) {
		return entryType == null ? null : decode(rb, "entryType." + entryType, entryType.intValue());
	}

	public static String getSystemDecode(int system) {
		return decode(ResourceBundle.getBundle(DBMessages.class.getName()), "system." + system, system);
	}

	public static String getStatus4Decode(int auditType) {
		return decode(ResourceBundle.getBundle(DBMessages.class.getName()), "auditType." + auditType, auditType);
	}

	/**
	 * The part of the process key after its last '/'.
	 */
	public static String getProcessLabel(String processKey) {
		return processKey == null ? null : processKey.substring(processKey.lastIndexOf('/') + 1);
	}

	/**
	 * The database type of a pool alias, from its configured URL: 1 Oracle, 2 SQL Server, 3 DB2,
	 * 5 PostgreSQL, 6 MySQL or MariaDB, 0 anything else.
	 */
	public static int getDBTypeForAlias(String alias) {
		String url = String.valueOf(ISDataSource.getSetting(alias, "url"));
		if (url.startsWith("jdbc:oracle:"))
			return 1;
		if (url.startsWith("jdbc:sqlserver:"))
			return 2;
		if (url.startsWith("jdbc:db2:"))
			return 3;
		if (url.startsWith("jdbc:postgresql:"))
			return 5;
		if (url.startsWith("jdbc:mysql:") || url.startsWith("jdbc:mariadb:"))
			return 6;
		return 0;
	}

	/**
	 * Refuses a null or blank statement, and one that chains a second statement after a ';'
	 * outside single-quoted text.
	 */
	public static void validateSQL(String sql) throws SQLException {
		if (sql == null || sql.trim().length() == 0)
			throw new SQLException("No SQL statement given");
		boolean inQuote = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'')
				inQuote = !inQuote;
			else if (c == ';' && !inQuote && sql.substring(i + 1).trim().length() > 0)
				throw new SQLException("Only one SQL statement may be given: " + sql);
		}
	}

	/**
	 * Epoch millis 24 hours before now.
	 */
	public static long getBeginRecent() {
		return System.currentTimeMillis() - 24L * 60 * 60 * 1000;
	}
}
