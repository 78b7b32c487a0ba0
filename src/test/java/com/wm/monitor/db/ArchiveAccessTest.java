/*
 * Runs ArchiveAccess against the stub schema, which ArchiveDb.reset reloads before each test, with
 * a fresh ArchiveAccess every time. The tests pin the logged text of each archive call and the
 * status codes processArchive logs with and without DBO_PROCESSES. They also check the cut-off of
 * getArchiveResults, parameter and status reads, the order of error rows, and the MonitorException
 * raised when a database function is missing.
 */
package com.wm.monitor.db;

import static com.wm.monitor.db.BasicListTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wm.monitor.common.util.DbMsgUtil;
import com.wm.monitor.common.util.MonitorException;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ArchiveAccessTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private ArchiveAccess archive;

	@Before
	public void setUp() throws Exception {
		ArchiveDb.reset();
		archive = new ArchiveAccess();
	}

	private static List<Object> cells(BasicList bl, String col) {
		return column(bl, bl.getIndex(col));
	}

	private void setParameter(String code, String value) throws Exception {
		ArchiveDb.exec(archive, "INSERT INTO OPERATION_PARAMETER (OPERATION_CD, PARAMETER_CD, PARAMETER_VALUE) VALUES (?, ?, ?)",
			"MONITOR_ARCHIVE", code, value);
	}

	@Test
	public void runsTheArchivesAndReadsTheirLog() throws Exception {
		long now = System.currentTimeMillis();
		// A since-value of 0 leaves out the three-day-old MONITOR_ARCHIVE row, but a cut-off four
		// days back counts it, giving 5 rows; the OTHER row is counted in neither case.
		ArchiveDb.log(archive, "MONITOR_ARCHIVE", 0, "three days old", new Date(now - 3 * DAY));
		ArchiveDb.log(archive, "OTHER", 0, "other operation", new Date(now));
		// Completed-failed is expected in the log as 2,4,1024,32768,33030 and the model ids as
		// 7,9. The service call's null status and batch size appear as unquoted NULL, and the
		// document and server calls log no status.
		archive.processArchive("30", 1700000000000L, "archive", "completed-failed", "500", new String[] {"7", "9"});
		archive.serviceArchive("10", 0, "delete", null, null);
		archive.documentArchive("20", 5L, "archive", "100");
		archive.serverArchive("40", 6L, "delete", "50");
		archive.activationArchive("50", 7L, "archive", "completed", "10");

		BasicList bl = archive.getArchiveResults(0);
		assertEquals(Arrays.asList(
			"days='30' todate='1700000000000' action='archive' status='2,4,1024,32768,33030' batchSize='500' modelIds='7,9'",
			"days='10' todate='0' action='delete' status=NULL batchSize=NULL",
			"days='20' todate='5' action='archive' batchSize='100'",
			"days='40' todate='6' action='delete' batchSize='50'"), cells(bl, "EVENT_TXT"));
		// The rows come back in call order, and activationArchive adds none of them.
		assertEquals(Arrays.asList("PROCESS_ARCHIVE", "SERVICE_ARCHIVE", "DOCUMENT_ARCHIVE", "SERVER_ARCHIVE"), cells(bl, "PROC_NAME"));
		for (Object inserted : cells(bl, "CTRL_INSERT_DT"))
			assertTrue((String) inserted, ((String) inserted).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Web-service names on one list leave the next list's names alone.
		bl.useWsColumnNames();
		assertEquals("procName", bl.getFields()[1]);
		assertEquals("proc_name", archive.getArchiveResults(0).getFields()[1]);

		assertEquals(5, archive.getArchiveResults(now - 4 * DAY).getRowCount());
		assertEquals(0, archive.getArchiveResults(now + 2 * DAY).getRowCount());
	}

	@Test
	public void mapsTheProcessStatusByDboProcesses() throws Exception {
		// With DBO_PROCESSES true, completed maps to 102 and completed-failed to 102,103,104,
		// whatever the case. A blank status logs NULL; a batch size of -1, empty or null logs
		// NULL; null or empty model ids log ''.
		setParameter("DBO_PROCESSES", "true");
		archive.processArchive("30", 0, "archive", "Completed-Failed", "-1", null);
		archive.processArchive("30", 0, "archive", "completed", "", new String[0]);
		archive.processArchive("30", 0, "archive", "", null, null);
		assertEquals(Arrays.asList(
			"days='30' todate='0' action='archive' status='102,103,104' batchSize=NULL modelIds=''",
			"days='30' todate='0' action='archive' status='102' batchSize=NULL modelIds=''",
			"days='30' todate='0' action='archive' status=NULL batchSize=NULL modelIds=''"),
			cells(archive.getArchiveResults(0), "EVENT_TXT"));
	}

	@Test
	public void readsStatusParametersAndErrors() throws Exception {
		// An absent parameter reads as an empty string, and a stored value comes back with its
		// case unchanged.
		assertEquals("", archive.getArchiveParameter("DBO_PROCESSES"));
		setParameter("DBO_PROCESSES", "TRUE");
		assertEquals("TRUE", archive.getArchiveParameter("DBO_PROCESSES"));

		assertEquals(0, archive.getArchiveStatus().getRowCount());
		ArchiveDb.exec(archive, "INSERT INTO OPERATION_CONTROL (OPERATION_CD, OPERATION_STATUS) VALUES (?, ?)", "MONITOR_ARCHIVE", "RUNNING");
		assertEquals("RUNNING", archive.getArchiveStatus().first().getRow()[0]);

		Date now = new Date();
		ArchiveDb.log(archive, "MONITOR_ARCHIVE", 3, "first error", now);
		ArchiveDb.log(archive, "MONITOR_ARCHIVE", 0, "done", now);
		ArchiveDb.log(archive, "MONITOR_ARCHIVE", 5, "second error", now);
		ArchiveDb.log(archive, "OTHER", 9, "other error", now);
		// Only MONITOR_ARCHIVE rows with a nonzero status count as errors. They come back in
		// reverse insertion order, even though all of them share one timestamp.
		assertEquals(Arrays.asList("second error", "first error"), cells(archive.getArchiveError(), "EVENT_TXT"));
	}

	@Test
	public void reportsAFailingArchiveAsMonitorException() throws Exception {
		// Dropping the server function makes serverArchive fail with message 120.764, and the
		// failed call leaves no row in the log.
		archive.execUpdate("DROP FUNCTION SERVER_ARCHIVE_START_SERVERARCHIVE");
		try {
			archive.serverArchive("40", 0, "delete", "50");
			fail();
		} catch (MonitorException e) {
			assertEquals(DbMsgUtil.msg("120.764"), e.getMessage());
		}
		assertEquals(0, archive.getArchiveResults(0).getRowCount());
	}
}
