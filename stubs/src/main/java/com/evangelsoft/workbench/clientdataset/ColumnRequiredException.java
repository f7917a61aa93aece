/* Stand-in for the host: a row left a required column empty; the message names the column. */
package com.evangelsoft.workbench.clientdataset;

import com.borland.dx.dataset.Column;
import com.evangelsoft.econnect.DataModel;

import java.awt.Component;
import java.text.MessageFormat;

public class ColumnRequiredException extends Exception {
	private static final long serialVersionUID = 1L;

	private final transient Column column;

	/** The component is where the column is edited; the desktop stand-in finds it by the column. */
	public ColumnRequiredException(Column column, Component component) {
		super(MessageFormat.format(DataModel.getDefault().getSentence("COLUMN_REQUIRED"), column.getCaption()));
		this.column = column;
	}

	public Column getColumn() {
		return column;
	}
}
