/*
 * Every constant is a column of OPERATION_LOG, so a Query that selects only these names that
 * single table in its FROM clause, and each one prints as OPERATION_LOG.<column> in the generated
 * text.
 */
package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.Column;

/**
 * Columns of the monitor's tables, for query generation.
 */
public interface TableConstants {

	Column OPLOG_COL_OP_CD = new Column("OPERATION_LOG", "OPERATION_CD");
	Column OPLOG_COL_PROCNAME = new Column("OPERATION_LOG", "PROC_NAME");
	Column OPLOG_COL_STATUS_CD = new Column("OPERATION_LOG", "RTN_STATUS_CD");
	Column OPLOG_COL_EVT_TXT = new Column("OPERATION_LOG", "EVENT_TXT");
	Column OPLOG_COL_INSERT_DT = new Column("OPERATION_LOG", "CTRL_INSERT_DT");
	Column OPLOG_COL_UPDATE_DT = new Column("OPERATION_LOG", "CTRL_UPDATE_DT");
	Column OPLOG_COL_LOGID = new Column("OPERATION_LOG", "LOG_ID");
}
