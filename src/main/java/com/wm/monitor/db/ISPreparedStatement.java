package com.wm.monitor.db;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.DelegatingPreparedStatement;

/**
 * A statement prepared on a connection of its own, taken from the data source; getConnection()
 * returns that connection. Closing the statement leaves the connection open.
 */
public class ISPreparedStatement extends DelegatingPreparedStatement {

	public ISPreparedStatement(DataSource ds, String sql) throws SQLException {
		this((ISConnection) ds.getConnection(), sql);
	}

	private ISPreparedStatement(ISConnection conn, String sql) throws SQLException {
		super(conn, conn.getDelegate().prepareStatement(sql));
	}
}
