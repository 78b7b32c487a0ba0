/*
 * Loads pools.properties from the classpath once, when the class is first used. It builds one DBCP
 * pool per alias on first request and keeps it in a static map, so every later data source for
 * that alias reuses the same pool. Each connection handed out is wrapped in an ISConnection tied
 * to its pool, so a connection flagged with errors is invalidated on close. The other DataSource
 * methods pass straight to the shared pool, so a log writer or login timeout set through one
 * instance holds for all instances of that alias.
 */
package com.wm.monitor.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A data source over the connection pool of an alias set in pools.properties (keys
 * &lt;alias&gt;.url, .user and .password). All instances for one alias share its pool. Connections
 * come with auto-commit off.
 */
public class ISDataSource implements DataSource {

	private static final Properties _settings = new Properties();
	/**
	 * ConcurrentHashMap.computeIfAbsent lets concurrent first calls for one alias build only a
	 * single pool.
	 */
	private static final Map<String, BasicDataSource> _pools = new ConcurrentHashMap<String, BasicDataSource>();

	static {
		try (InputStream in = ISDataSource.class.getResourceAsStream("/pools.properties")) {
			_settings.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private BasicDataSource _pool = null;

	public ISDataSource(String poolName) {
		_pool = _pools.computeIfAbsent(poolName, ISDataSource::createPool);
	}

	private static BasicDataSource createPool(String alias) {
		BasicDataSource pool = new BasicDataSource();
		// A setting missing from the file reaches the pool as null.
		pool.setUrl(getSetting(alias, "url"));
		pool.setUsername(getSetting(alias, "user"));
		pool.setPassword(getSetting(alias, "password"));
		pool.setDefaultAutoCommit(false);
		return pool;
	}

	/**
	 * The alias's setting named key in pools.properties, or null.
	 */
	static String getSetting(String alias, String key) {
		return _settings.getProperty(alias + "." + key);
	}

	public ISConnection getConnection() throws SQLException {
		return new ISConnection(_pool.getConnection(), _pool);
	}

	public ISConnection getConnection(String username, String password) throws SQLException {
		return new ISConnection(_pool.getConnection(username, password), _pool);
	}

	public PrintWriter getLogWriter() throws SQLException { return _pool.getLogWriter(); }

	public void setLogWriter(PrintWriter out) throws SQLException { _pool.setLogWriter(out); }

	public void setLoginTimeout(int seconds) throws SQLException { _pool.setLoginTimeout(seconds); }

	public int getLoginTimeout() throws SQLException { return _pool.getLoginTimeout(); }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException { return _pool.getParentLogger(); }

	public <T> T unwrap(Class<T> iface) throws SQLException { return _pool.unwrap(iface); }

	public boolean isWrapperFor(Class<?> iface) throws SQLException { return _pool.isWrapperFor(iface); }
}
