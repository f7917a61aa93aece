/*
 * Stand-in for the host's server start: creates the host's own tables (host.sql) and then runs the
 * plug-in's script (ip4c.sql), both found on the classpath and both safe to run again.
 */
package com.evangelsoft.econnect.server;

import com.evangelsoft.econnect.plant.TxUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Server {
	public static final String[] SCRIPTS = { "host.sql", "ip4c.sql" };

	public static void createSchema() throws IOException, SQLException {
		Connection db = TxUnit.open(TxUnit.url(null));
		try {
			for (String script : SCRIPTS) {
				runScript(db, script);
			}
		} finally {
			db.close();
		}
	}

	/** Runs the statements of a script; each ends with ";" at the end of a line, "--" starts a comment line. */
	static void runScript(Connection db, String name) throws IOException, SQLException {
		InputStream in = Server.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IOException(String.format("script [%s] not on the classpath", name));
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Statement statement = db.createStatement();
		try {
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					statement.execute(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		} finally {
			statement.close();
			reader.close();
		}
	}
}
