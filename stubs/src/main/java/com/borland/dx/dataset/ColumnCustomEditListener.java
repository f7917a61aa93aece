/* Stand-in for the host (DataExpress): edits a custom-editable column in its own way. */
package com.borland.dx.dataset;

public interface ColumnCustomEditListener {
	/** The value to store, or null to leave the column as it is. */
	Variant customEdit(DataSet dataSet, Column column);
}
