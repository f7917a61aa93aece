package com.belnonix.ip4c;

import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.server.Server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The tests' database: created from the shipped scripts, emptied of ip4c rows, read and written
 * directly.
 */
public class TestDb {

	public static void reset() throws Exception {
		Server.createSchema();
		exec("DELETE FROM IP4C_LOG", "DELETE FROM IP4C_TASK", "DELETE FROM IP4C_TYPE");
	}

	public static void exec(String... sqls) throws Exception {
		try (Connection db = TxUnit.open(TxUnit.url(null)); Statement st = db.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** The first column of the first row, or null without rows. */
	public static Object value(String sql) throws Exception {
		try (Connection db = TxUnit.open(TxUnit.url(null)); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}
}
