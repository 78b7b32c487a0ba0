package com.wm.monitor.db;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Session;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Locale;

/** The database side of the tests: the stub schema loaded afresh, and statements with values. */
class ArchiveDb {

	/** Loads stubs/archive-postgresql.sql and sets the session, as the integration server would. */
	static void reset() throws Exception {
		String script = new String(Files.readAllBytes(Paths.get("stubs/archive-postgresql.sql")), StandardCharsets.UTF_8);
		try (Connection conn = new ISDataSource("Archiving").getConnection()) {
			conn.createStatement().execute(script);
			conn.commit();
		}
		InvokeState.setCurrentSession(new Session(Locale.ENGLISH));
	}

	/** Runs sql with the values bound, through execUpdate on a statement taken from getDataSource(). */
	static int exec(SingleAccess sa, String sql, Object... values) throws Exception {
		try (Connection conn = sa.getDataSource().getConnection()) {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			return sa.execUpdate(ps);
		}
	}

	static void log(SingleAccess sa, String opCd, int status, String text, java.util.Date at) throws Exception {
		exec(sa, "INSERT INTO OPERATION_LOG (OPERATION_CD, RTN_STATUS_CD, EVENT_TXT, CTRL_INSERT_DT) VALUES (?, ?, ?, ?)",
			opCd, status, text, new java.sql.Timestamp(at.getTime()));
	}
}
