/*
 * Tests SingleAccess's read and update calls against a database that ArchiveDb.reset restores
 * before each test, with rows added through ArchiveDb.log or ArchiveDb.exec. Each test reads
 * through the shared sa field, in both the text-query forms and the PreparedStatement forms. They
 * check decoded status text, date formatting by locale and time zone, the default row cap,
 * filtering, and single-value, byte and stream reads. The session locale comes from the
 * thread-local InvokeState, so the Thai session set in one test stays on that thread afterwards.
 */
package com.wm.monitor.db;

import static com.wm.monitor.db.BasicListTest.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Session;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

public class SingleAccessTest {

	private SingleAccess sa = new SingleAccess("Archiving");

	@Before
	public void setUp() throws Exception {
		// The LOG_ID values asserted below (1, 2, 4) rely on each test starting from the state
		// reset leaves.
		ArchiveDb.reset();
	}

	/**
	 * Supplies statements for the overloads that take a PreparedStatement, drawn from the same
	 * data source sa reads.
	 */
	private PreparedStatement prepare(String sql) throws SQLException {
		return sa.getDataSource().getConnection().prepareStatement(sql);
	}

	@Test
	public void readsAListFromRealRows() throws Exception {
		Timestamp at = Timestamp.valueOf("2026-01-02 03:04:05");
		ArchiveDb.log(sa, "MONITOR_ARCHIVE", 2, "abc", at);
		ArchiveDb.log(sa, "MONITOR_ARCHIVE", 7, null, at);
		String query = "SELECT CAST(RTN_STATUS_CD AS VARCHAR) AS STATUSDECODE, CTRL_INSERT_DT, CTRL_INSERT_DT AS AUDITTIMESTAMP,"
			+ " CAST(EVENT_TXT AS BYTEA) AS PAYLOAD, LOG_ID FROM OPERATION_LOG ORDER BY LOG_ID";
		BasicList bl = sa.getList(query);
		assertArrayEquals(new String[] {"statusdecode", "ctrl_insert_dt", "audittimestamp", "payload", "log_id"}, bl.getFields());
		Object[] row = bl.first().getRow();
		// Status 2 reads back as "Completed" through the STATUSDECODE alias. AUDITTIMESTAMP comes
		// back as epoch millis shifted by the default zone's offset, so a UTC+7 zone adds
		// 25,200,000.
		assertEquals(Arrays.asList("Completed", "2026-01-02 03:04:05", at.getTime() + TimeZone.getDefault().getOffset(at.getTime())),
			Arrays.asList(row).subList(0, 3));
		assertArrayEquals("abc".getBytes(), (byte[]) row[3]);
		assertEquals(1, row[4]);
		row = bl.last().getRow();
		// Status 7 is not decoded and stays as its text "7".
		assertEquals("7", row[0]);
		assertNull(row[3]);

		// The session's locale formats the dates: a Thai session counts Buddhist years.
		InvokeState.setCurrentSession(new Session(new Locale("th", "TH")));
		// The year 2026 plus 543 gives 2569.
		assertEquals("2569-01-02 03:04:05", sa.getList(query).first().getRow()[1]);
		// An explicit locale takes precedence over the session's Thai locale.
		assertEquals("2026-01-02 03:04:05", sa.getList(query, Locale.ENGLISH).first().getRow()[1]);
		assertEquals("2026-01-02 03:04:05", sa.getList(prepare(query), null, Locale.ENGLISH).first().getRow()[1]);
		assertEquals(2, sa.getCustomList(prepare(query), null, Locale.ENGLISH).getRowCount());

		// A caller's ListInfo names the columns of a text query.
		ListInfo li = new ListInfo(new String[] {"STATUSDECODE"}, new int[] {1});
		String status = "SELECT CAST(RTN_STATUS_CD AS VARCHAR) FROM OPERATION_LOG ORDER BY LOG_ID";
		// Column 1 is unaliased, so only the ListInfo name makes it decode to "Completed".
		assertEquals("Completed", sa.getList(status, li, Locale.ENGLISH).first().getRow()[0]);
		assertEquals("Completed", sa.getCustomList(status, li, -1, Locale.ENGLISH).first().getRow()[0]);
	}

	@Test
	public void formatsTimeStringsInTheDefaultZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
		try {
			BasicList bl = sa.getList("SELECT TIMESTAMP '2026-01-02 03:04:05.678' AS START_TIMESTRING", Locale.ENGLISH);
			// The value is expected as written, milliseconds included, with no shift for the
			// Bangkok zone.
			assertEquals("2026-01-02 03:04:05.678", bl.first().getRow()[0]);
		} finally {
			// Restores the zone so later tests see the original default.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void capsRowsUnlessAllAreAsked() throws Exception {
		// Inserts 201 rows, one more than the default cap, and exec reports the count inserted.
		assertEquals(201, ArchiveDb.exec(sa, "INSERT INTO OPERATION_LOG (OPERATION_CD) SELECT ? FROM generate_series(1, ?)", "X", 201));
		String query = "SELECT LOG_ID FROM OPERATION_LOG";
		// A plain read or a limit of -1 stops at 200 rows, while true or getCustomList returns all
		// 201.
		assertEquals(200, sa.getList(query).getRowCount());
		assertEquals(200, sa.getList(query, -1).getRowCount());
		assertEquals(5, sa.getList(query, 5).getRowCount());
		assertEquals(201, sa.getList(query, true).getRowCount());
		assertEquals(201, sa.getCustomList(query).getRowCount());
		assertEquals(200, sa.getList(prepare(query), null).getRowCount());
		assertEquals(3, sa.getList(prepare(query), null, 3).getRowCount());
		assertEquals(201, sa.getList(prepare(query), null, true).getRowCount());
	}

	@Test
	public void readsFilteredRows() throws Exception {
		// Gives LOG_IDs 1 to 5, and status 4 is expected to decode to "Failed".
		for (int status : new int[] {2, 4, 2, 4, 4})
			ArchiveDb.log(sa, "MONITOR_ARCHIVE", status, null, new Date());
		String query = "SELECT LOG_ID, CAST(RTN_STATUS_CD AS VARCHAR) AS STATUSDECODE FROM OPERATION_LOG ORDER BY LOG_ID";
		// The filter sees the decoded status, and the cap counts the rows kept.
		BasicList failed = sa.getList(prepare(query), null, 2, "STATUSDECODE", Arrays.asList("Failed"));
		// The failed rows are 2, 4 and 5, and the cap of 2 keeps 2 and 4.
		assertEquals(Arrays.asList((Object) 2, 4), column(failed, 0));
		BasicList all = sa.getList(prepare(query), null, 2, "STATUSDECODE", Arrays.asList("Failed", "INCLUDEALL"));
		// INCLUDEALL lets every row pass, so the cap keeps 1 and 2.
		assertEquals(Arrays.asList((Object) 1, 2), column(all, 0));
	}

	@Test
	public void readsCountsValuesBytesAndRows() throws Exception {
		ArchiveDb.log(sa, "MONITOR_ARCHIVE", 1, null, new Date());
		ArchiveDb.log(sa, "MONITOR_ARCHIVE", 2, "abc", new Date());
		ArchiveDb.log(sa, "MONITOR_ARCHIVE", 4, "de", new Date());
		String bytes = "SELECT CAST(EVENT_TXT AS BYTEA) FROM OPERATION_LOG ORDER BY RTN_STATUS_CD";
		assertEquals(3, sa.getCount("SELECT COUNT(*) FROM OPERATION_LOG"));
		assertEquals(3L, sa.getValue("SELECT COUNT(*) FROM OPERATION_LOG"));
		// Ordered by status, the first row is status 1 with a null EVENT_TXT, so the text form is
		// expected to yield null.
		assertNull(sa.getBytes(bytes));
		// The status here is unaliased, so it comes back as the raw "1".
		assertArrayEquals(new String[] {"1", null}, sa.getStringRow("SELECT RTN_STATUS_CD, EVENT_TXT FROM OPERATION_LOG ORDER BY LOG_ID"));
		InputStream in = sa.getStream("SELECT CAST(EVENT_TXT AS BYTEA) FROM OPERATION_LOG ORDER BY RTN_STATUS_CD DESC");
		// DESC puts status 4 first, and its two bytes "de" are followed by end of stream.
		assertArrayEquals("de".getBytes(), new byte[] {(byte) in.read(), (byte) in.read()});
		assertEquals(-1, in.read());

		// The statement forms leave the statement and its connection to the caller.
		try (Connection conn = sa.getDataSource().getConnection()) {
			PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*), MAX(EVENT_TXT) FROM OPERATION_LOG WHERE RTN_STATUS_CD > ?");
			ps.setInt(1, 1);
			// Rows with a status above 1 are 2 and 4, so COUNT is 2 and MAX(EVENT_TXT) is "de".
			// getCount yields an int, and getValue yields a Long.
			assertEquals(2, sa.getCount(ps));
			assertEquals(2L, sa.getValue(ps));
			assertArrayEquals(new String[] {"2", "de"}, sa.getStringRow(ps));
			// The statement form over the same ordering is expected to yield "abc".
			assertArrayEquals("abc".getBytes(), sa.getBytes(conn.prepareStatement(bytes)));
			// Holds one entry per row in status order: null, "abc", then "de".
			byte[][] all = sa.getBytesArray(conn.prepareStatement(bytes));
			assertEquals(3, all.length);
			assertNull(all[0]);
			assertArrayEquals("de".getBytes(), all[2]);
			assertNull(sa.getStream(conn.prepareStatement(bytes)));
		}
		// Returns the number of rows deleted.
		assertEquals(3, sa.execUpdate("DELETE FROM OPERATION_LOG"));
		assertEquals(0, sa.getCount("SELECT COUNT(*) FROM OPERATION_LOG"));
	}

	@Test
	public void refusesBlankOrChainedStatementsAndRecoversFromErrors() throws Exception {
		ArchiveDb.log(sa, "MONITOR_ARCHIVE", 1, null, new Date());
		// Null, blank, two statements joined by a semicolon, and a query that fails in the
		// database must each throw SQLException.
		for (String sql : new String[] {null, " \n ", "DELETE FROM OPERATION_CONTROL; DELETE FROM OPERATION_LOG", "SELECT nothing FROM nowhere"}) {
			try {
				sa.execUpdate(sql);
				fail(sql);
			} catch (SQLException e) {
				// refused, or failed in the database
			}
		}
		// A trailing semicolon with spaces is accepted, and sa still works after the failures
		// above.
		assertEquals(1, sa.getCount("SELECT COUNT(*) FROM OPERATION_LOG;  "));
		// A semicolon inside a string literal does not count as a chained statement.
		assertEquals("a;b", sa.getValue("SELECT 'a;b'"));
	}
}
