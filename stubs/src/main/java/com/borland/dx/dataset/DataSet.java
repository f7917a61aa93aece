/*
 * Stand-in for the host (DataExpress): rows of columns with a current row. A value set in a column
 * goes through the column's change listeners first.
 */
package com.borland.dx.dataset;

import java.util.List;

public abstract class DataSet extends ReadWriteRow {

	DataSet(List<Column> columns) {
		super(columns, null);
	}

	public abstract boolean isEmpty();

	public abstract int getRowCount();

	@Override
	void put(Column column, Object value) {
		if (!column.changeListeners.isEmpty()) {
			Variant variant = new Variant(Variant.STRING);
			variant.value = value;
			for (ColumnChangeAdapter listener : column.changeListeners) {
				try {
					listener.validate(this, column, variant);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			}
			value = variant.value;
		}
		super.put(column, value);
	}
}
