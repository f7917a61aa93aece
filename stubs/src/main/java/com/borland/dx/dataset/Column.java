/*
 * Stand-in for the host (DataExpress): a column of a data set. setModel("T.F") names it F and
 * takes its caption from the data model; setVisible(0) hides it; a pick list shows the lookup
 * text and edits the key columns. Values typed into it take the type of the field loaded into it.
 */
package com.borland.dx.dataset;

import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Column {
	private String model;
	private String columnName;
	private String caption;
	private int visible = 1;
	private boolean editable = true;
	private boolean customEditable;
	PickListDescriptor pickList;
	int dataType = RecordFieldFormat.ANY;
	final List<ColumnChangeAdapter> changeListeners = new ArrayList<ColumnChangeAdapter>();
	private final List<ColumnCustomEditListener> customEditListeners = new ArrayList<ColumnCustomEditListener>();

	public void setModel(String model) {
		this.model = model;
		this.columnName = model.substring(model.lastIndexOf('.') + 1);
		this.caption = DataModel.getDefault().getCaption(model);
	}

	public String getModel() {
		return model;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getCaption() {
		return caption;
	}

	/** 0 hides the column. */
	public void setVisible(int visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible != 0;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setCustomEditable(boolean customEditable) {
		this.customEditable = customEditable;
	}

	public void setPickList(PickListDescriptor pickList) {
		this.pickList = pickList;
	}

	public PickListDescriptor getPickList() {
		return pickList;
	}

	public void addColumnChangeListener(ColumnChangeAdapter listener) {
		changeListeners.add(listener);
	}

	public void addColumnCustomEditListener(ColumnCustomEditListener listener) {
		customEditListeners.add(listener);
	}

	/** True when the column is edited by its custom edit listeners instead of by typing. */
	public boolean isCustomEdited() {
		return customEditable && !customEditListeners.isEmpty();
	}

	/** Asks the custom edit listeners in turn; the first value given is stored in the current row. */
	public void customEdit(DataSet dataSet) {
		for (ColumnCustomEditListener listener : customEditListeners) {
			Variant value = listener.customEdit(dataSet, this);
			if (value != null) {
				dataSet.put(this, value.value);
				return;
			}
		}
	}

	/** Text typed in takes the column's type; empty text is null. */
	Object convert(Object value) {
		if (!(value instanceof String)) {
			return value;
		}
		String text = ((String) value).trim();
		if (text.length() == 0) {
			return null;
		}
		if (dataType == RecordFieldFormat.NUMBER) {
			return new BigDecimal(text);
		}
		if (dataType == RecordFieldFormat.TIMESTAMP) {
			return Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text);
		}
		return value;
	}
}
