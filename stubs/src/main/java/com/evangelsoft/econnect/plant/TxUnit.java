/*
 * Stand-in for the host: the connections of the current call, one per data source, inside the
 * call's transaction. Host settings (system properties): host.db.url, host.db.user and
 * host.db.password for the default source, host.ds.NAME.url for a named one; by default every name
 * is the one H2 file database ip4c-host in the working directory.
 */
package com.evangelsoft.econnect.plant;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class TxUnit {
	public static final String DEFAULT_URL = "jdbc:h2:./ip4c-host;MODE=MSSQLServer;AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1";

	private static final ThreadLocal<Deque<TxUnit>> UNITS = new ThreadLocal<Deque<TxUnit>>() {
		@Override
		protected Deque<TxUnit> initialValue() {
			return new ArrayDeque<TxUnit>();
		}
	};

	private final boolean transactional;
	private final Map<String, Connection> connections = new LinkedHashMap<String, Connection>();
	private boolean rollback;

	private TxUnit(boolean transactional) {
		this.transactional = transactional;
	}

	public static Connection getConnection() throws SQLException {
		return getConnection(null);
	}

	public static Connection getConnection(String dataSource) throws SQLException {
		TxUnit unit = UNITS.get().peek();
		if (unit == null) {
			throw new SQLException("no transaction: call waiters through WaiterFactory");
		}
		String url = url(dataSource);
		Connection connection = unit.connections.get(url);
		if (connection == null) {
			connection = open(url);
			connection.setAutoCommit(!unit.transactional);
			unit.connections.put(url, connection);
		}
		return connection;
	}

	/** Marks the current transaction to be rolled back when its outermost call ends. */
	public static void setRollback() {
		TxUnit unit = UNITS.get().peek();
		if (unit != null) {
			unit.rollback = true;
		}
	}

	public static String url(String dataSource) {
		String url = System.getProperty("host.db.url", DEFAULT_URL);
		if (dataSource == null || dataSource.length() == 0) {
			return url;
		}
		return System.getProperty("host.ds." + dataSource + ".url", url);
	}

	public static Connection open(String url) throws SQLException {
		return DriverManager.getConnection(url, System.getProperty("host.db.user", "sa"),
				System.getProperty("host.db.password", ""));
	}

	/**
	 * Runs a call in the given mode: 0 joins the current unit or runs without a transaction, 1
	 * joins a current transaction or begins one, 2 always begins a new one. A new transaction
	 * commits when the call ends, unless it threw or asked for a rollback.
	 */
	static Object run(int mode, Callable<Object> call) throws Throwable {
		Deque<TxUnit> units = UNITS.get();
		TxUnit current = units.peek();
		if (current != null && (mode == 0 || (mode == 1 && current.transactional))) {
			return unwrap(call);
		}
		TxUnit unit = new TxUnit(mode != 0);
		units.push(unit);
		boolean done = false;
		try {
			Object result = unwrap(call);
			done = true;
			return result;
		} finally {
			units.pop();
			unit.end(done && !unit.rollback);
		}
	}

	private static Object unwrap(Callable<Object> call) throws Throwable {
		try {
			return call.call();
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private void end(boolean commit) throws SQLException {
		SQLException failure = null;
		for (Connection connection : connections.values()) {
			try {
				if (transactional) {
					if (commit) {
						connection.commit();
					} else {
						connection.rollback();
					}
				}
			} catch (SQLException e) {
				failure = e;
			} finally {
				connection.close();
			}
		}
		if (failure != null) {
			throw failure;
		}
	}
}
