/* Stand-in for the host: moves rows between JDBC results, record sets and deltas. */
package com.evangelsoft.econnect.dataformat;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class RecordSetHelper {

	/** Replaces the set's format and rows with the result's columns and rows, then closes it. */
	public static void loadFromResultSet(ResultSet rs, RecordSet ds) throws SQLException {
		try {
			ResultSetMetaData meta = rs.getMetaData();
			RecordFormat format = new RecordFormat();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				format.appendField(new RecordFieldFormat(meta.getColumnLabel(i), typeOf(meta.getColumnType(i))));
			}
			ds.clear(format);
			while (rs.next()) {
				Record record = ds.append();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					record.getField(i - 1).setAsObject(rs.getObject(i));
				}
			}
		} finally {
			rs.close();
		}
	}

	/** Every record of the set becomes an inserted row of the delta. */
	public static void saveToDeltaRecordSet(RecordSet ds, DeltaRecordSet delta) {
		delta.setFormat(ds.getFormat());
		for (int i = 0; i < ds.recordCount(); i++) {
			delta.append(DeltaRecordSet.INSERTED, ds.getRecord(i).copy(), null);
		}
	}

	static int typeOf(int sqlType) {
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.CLOB:
			return RecordFieldFormat.STRING;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return RecordFieldFormat.NUMBER;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return RecordFieldFormat.TIMESTAMP;
		default:
			return RecordFieldFormat.ANY;
		}
	}
}
