/*
 * Stand-in for the host: saves the rows of a DeltaRecordSet into a table by its primary key,
 * writing only the fields the table has.
 */
package com.evangelsoft.econnect.db;

import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResolveHelper {
	public Connection db;
	public String table;
	/** The host's save option; the plug-in always passes 1 and nothing here depends on it. */
	public int option;

	public void save(DeltaRecordSet delta) throws SQLException {
		Set<String> columns = new HashSet<String>();
		try (PreparedStatement ps = db.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 2")) {
			ResultSetMetaData meta = ps.executeQuery().getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				columns.add(meta.getColumnName(i).toUpperCase());
			}
		}
		List<String> keys = new ArrayList<String>();
		try (ResultSet rs = db.getMetaData().getPrimaryKeys(null, null, table.toUpperCase())) {
			while (rs.next()) {
				keys.add(rs.getString("COLUMN_NAME"));
			}
		}
		if (keys.isEmpty()) {
			throw new SQLException(String.format("table [%s] has no primary key", table));
		}
		for (int i = 0; i < delta.recordCount(); i++) {
			Record newRecord = delta.getNewRecord(i);
			Record oldRecord = delta.getOldRecord(i);
			List<String> names = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			String sql;
			if (delta.getState(i) == DeltaRecordSet.INSERTED) {
				for (RecordFieldFormat field : newRecord.getFormat().getFields()) {
					Object value = newRecord.getField(field.getName()).getAsObject();
					if (columns.contains(field.getName().toUpperCase()) && value != null) {
						names.add(field.getName());
						values.add(value);
					}
				}
				StringBuilder marks = new StringBuilder();
				for (int j = 0; j < names.size(); j++) {
					marks.append(j > 0 ? ", ?" : "?");
				}
				sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + marks + ")";
			} else {
				StringBuilder set = new StringBuilder();
				if (delta.getState(i) == DeltaRecordSet.MODIFIED) {
					for (RecordFieldFormat field : newRecord.getFormat().getFields()) {
						Object value = newRecord.getField(field.getName()).getAsObject();
						Object old = oldRecord.getField(field.getName()).getAsObject();
						if (columns.contains(field.getName().toUpperCase()) && !(value == null ? old == null : value.equals(old))) {
							set.append(set.length() > 0 ? ", " : "").append(field.getName()).append(" = ?");
							values.add(value);
						}
					}
					if (set.length() == 0) {
						continue;
					}
				}
				StringBuilder where = new StringBuilder();
				for (String key : keys) {
					where.append(where.length() > 0 ? " AND " : "").append(key).append(" = ?");
					values.add(oldRecord.getField(key).getAsObject());
				}
				sql = set.length() > 0 ? "UPDATE " + table + " SET " + set + " WHERE " + where
						: "DELETE FROM " + table + " WHERE " + where;
			}
			try (PreparedStatement ps = db.prepareStatement(sql)) {
				for (int j = 0; j < values.size(); j++) {
					ps.setObject(j + 1, values.get(j));
				}
				ps.executeUpdate();
			}
		}
	}
}
