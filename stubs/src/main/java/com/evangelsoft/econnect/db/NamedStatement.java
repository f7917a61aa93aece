/*
 * Stand-in for the host: a prepared statement with named parameters (:NAME) and the host's SQL
 * macros: {TOP=n}SELECT gives SELECT TOP n, $MOD$(a, b) gives MOD(a, b) and $DAYDIFF$(a, b) gives
 * DATEDIFF(DAY, a, b).
 */
package com.evangelsoft.econnect.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedStatement {
	private static final Pattern TOP = Pattern.compile("^\\s*\\{TOP=(\\d+)\\}\\s*SELECT", Pattern.CASE_INSENSITIVE);

	private final Connection db;
	private PreparedStatement statement;
	private final List<String> names = new ArrayList<String>();

	public NamedStatement(Connection db) {
		this.db = db;
	}

	public void prepare(String sql) throws SQLException {
		close();
		names.clear();
		statement = db.prepareStatement(parse(expand(sql), names));
	}

	static String expand(String sql) {
		Matcher top = TOP.matcher(sql);
		if (top.find()) {
			sql = "SELECT TOP " + top.group(1) + sql.substring(top.end());
		}
		return sql.replace("$MOD$(", "MOD(").replace("$DAYDIFF$(", "DATEDIFF(DAY, ");
	}

	/** Replaces each :NAME outside quotes with ? and records the names in order. */
	static String parse(String sql, List<String> names) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int end = i + 1;
				while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
					end++;
				}
				names.add(sql.substring(i + 1, end).toUpperCase());
				sb.append('?');
				i = end - 1;
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private List<Integer> indexes(String name) throws SQLException {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equalsIgnoreCase(name)) {
				indexes.add(i + 1);
			}
		}
		if (indexes.isEmpty()) {
			throw new SQLException(String.format("parameter [%s] not in statement", name));
		}
		return indexes;
	}

	public void setObject(String name, Object value) throws SQLException {
		for (int index : indexes(name)) {
			statement.setObject(index, value);
		}
	}

	public void setString(String name, String value) throws SQLException {
		setObject(name, value);
	}

	public void setBigDecimal(String name, BigDecimal value) throws SQLException {
		setObject(name, value);
	}

	public void setInt(String name, int value) throws SQLException {
		setObject(name, value);
	}

	public void setTimestamp(String name, Timestamp value) throws SQLException {
		setObject(name, value);
	}

	public void setDate(String name, Date value) throws SQLException {
		setObject(name, value);
	}

	public ResultSet executeQuery() throws SQLException {
		return statement.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return statement.executeUpdate();
	}

	public void close() throws SQLException {
		if (statement != null) {
			statement.close();
			statement = null;
		}
	}
}
