package com.wm.monitor.db;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.dbcp2.DelegatingConnection;

/**
 * A pooled connection. One flagged with errors is invalidated in its pool on close instead of
 * being handed out again.
 */
public class ISConnection extends DelegatingConnection<Connection> {

	private BasicDataSource _pool = null;
	private boolean _errorsEncountered = false;

	public ISConnection(Connection conn, BasicDataSource pool) {
		super(conn);
		_pool = pool;
	}

	/**
	 * The pooled connection this one wraps.
	 */
	public Connection getHandle() { return getDelegate(); }

	public void setErrorsEncountered(boolean errorsEncountered) { _errorsEncountered = errorsEncountered; }

	public void close() throws SQLException {
		if (_errorsEncountered && !isClosed())
			_pool.invalidateConnection(getDelegate());
		super.close();
	}
}
