/* Stand-in for the host (DataExpress): read and write access to one row by column name. */
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.util.List;

public class ReadWriteRow extends ReadRow {

	ReadWriteRow(List<Column> columns, Object[] values) {
		super(columns, values);
	}

	public void setString(String name, String value) {
		put(getColumn(name), value);
	}

	public void setBigDecimal(String name, BigDecimal value) {
		put(getColumn(name), value);
	}

	public void setAssignedNull(String name) {
		put(getColumn(name), null);
	}

	/** A pick-list column stores the keys of the lookup row whose text is given. */
	void put(Column column, Object value) {
		if (column.pickList != null) {
			column.pickList.pick(this, value);
		} else {
			values()[columns().indexOf(column)] = column.convert(value);
		}
	}
}
