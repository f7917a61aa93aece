/* Stand-in for the host (DataExpress): listens to the values set in a column; see Column. */
package com.borland.dx.dataset;

public class ColumnChangeAdapter {

	/**
	 * Called before a value is stored in the current row; it may change the value, and an
	 * exception refuses it.
	 */
	public void validate(DataSet dataSet, Column column, Variant value) throws Exception {
	}
}
