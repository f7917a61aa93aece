/* Stand-in for the host (DataExpress): read access to one row by column name. */
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.util.List;

public class ReadRow {
	private final List<Column> columns;
	private final Object[] values;

	ReadRow(List<Column> columns, Object[] values) {
		this.columns = columns;
		this.values = values;
	}

	List<Column> columns() {
		return columns;
	}

	Object[] values() {
		return values;
	}

	/** The column of that name, or null. */
	public Column hasColumn(String name) {
		for (Column column : columns()) {
			if (column.getColumnName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}

	public Column getColumn(String name) {
		Column column = hasColumn(name);
		if (column == null) {
			throw new IllegalArgumentException(String.format("no column [%s]", name));
		}
		return column;
	}

	/** A pick-list column gives the lookup text of the row's keys. */
	Object value(Column column) {
		return column.pickList != null ? column.pickList.lookup(this) : values()[columns().indexOf(column)];
	}

	public boolean isNull(String name) {
		return value(getColumn(name)) == null;
	}

	/** A null value gives "". */
	public String getString(String name) {
		Object value = value(getColumn(name));
		return value == null ? "" : value.toString();
	}

	public BigDecimal getBigDecimal(String name) {
		Object value = value(getColumn(name));
		return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
	}
}
