/*
 * Sets a session for the current thread, then writes a DBO_PROCESSES parameter and an IDLE control
 * row through ArchiveAccess. It runs the five archive calls with one shared cut-off and prints the
 * log, status, parameter and errors that ArchiveAccess reports afterwards.
 */
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Session;
import com.wm.monitor.db.ArchiveAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Locale;

/**
 * Plays the integration server's part: sets the session, then runs the archive flow through
 * ArchiveAccess and prints what each call gave back.
 */
public class ArchiveExample {

	public static void main(String[] args) throws Exception {
		InvokeState.setCurrentSession(new Session(Locale.getDefault()));
		ArchiveAccess archive = new ArchiveAccess();

		try (Connection conn = archive.getDataSource().getConnection()) {
			PreparedStatement ps = conn.prepareStatement(
				"INSERT INTO OPERATION_PARAMETER (OPERATION_CD, PARAMETER_CD, PARAMETER_VALUE) VALUES (?, ?, ?)");
			ps.setString(1, "MONITOR_ARCHIVE");
			ps.setString(2, "DBO_PROCESSES");
			ps.setString(3, "FALSE");
			System.out.println("parameter rows written: " + archive.execUpdate(ps));
			ps = conn.prepareStatement("INSERT INTO OPERATION_CONTROL (OPERATION_CD, OPERATION_STATUS) VALUES (?, ?)");
			ps.setString(1, "MONITOR_ARCHIVE");
			ps.setString(2, "IDLE");
			System.out.println("status rows written: " + archive.execUpdate(ps));
		}

		long todate = System.currentTimeMillis();
		// The arguments are days, cut-off millis, action, status, batch size and, for processes
		// only, model ids; the document and server calls take no status.
		archive.processArchive("30", todate, "archive", "completed-failed", "1000", new String[] {"7", "9"});
		archive.serviceArchive("30", todate, "archive", "selected", "1000");
		archive.documentArchive("30", todate, "archive", "1000");
		archive.serverArchive("30", todate, "delete", "1000");
		archive.activationArchive("30", todate, "archive", "completed", "1000");

		// In ArchiveAccessTest a since-value of 0 leaves out a log row that is three days old, and
		// activationArchive adds no row to this log.
		System.out.println("archive log:\n" + archive.getArchiveResults(0));
		System.out.println("archive status:\n" + archive.getArchiveStatus());
		System.out.println("DBO_PROCESSES: " + archive.getArchiveParameter("DBO_PROCESSES"));
		System.out.println("archive errors:\n" + archive.getArchiveError());
	}
}
