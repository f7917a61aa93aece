/*
 * Stand-in for the host (DataExpress): a column's lookup. The row's destination columns hold the
 * key of a lookup row (its pick-list columns, in order); the column shows that row's display
 * column, and choosing a text copies the lookup row's key into the destination columns.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

public class PickListDescriptor {
	private final StorageDataSet pickListDataSet;
	private final String[] pickListColumns;
	private final String[] pickListDisplayColumns;
	private final String[] destColumns;
	private final String lookupDisplayColumn;
	private final boolean enforceIntegrity;

	public PickListDescriptor(StorageDataSet pickListDataSet, String[] pickListColumns, String[] pickListDisplayColumns,
			String[] destColumns, String lookupDisplayColumn, boolean enforceIntegrity) {
		this.pickListDataSet = pickListDataSet;
		this.pickListColumns = pickListColumns;
		this.pickListDisplayColumns = pickListDisplayColumns;
		this.destColumns = destColumns;
		this.lookupDisplayColumn = lookupDisplayColumn;
		this.enforceIntegrity = enforceIntegrity;
	}

	/** The texts to choose from: the first display column of every lookup row. */
	public List<Object> getChoices() {
		List<Object> choices = new ArrayList<Object>();
		for (ReadRow lookup : pickListDataSet.rows()) {
			choices.add(lookup.value(lookup.getColumn(pickListDisplayColumns[0])));
		}
		return choices;
	}

	Object lookup(ReadRow row) {
		for (ReadRow lookup : pickListDataSet.rows()) {
			boolean match = true;
			for (int i = 0; i < destColumns.length && match; i++) {
				Object key = row.value(row.getColumn(destColumns[i]));
				Object candidate = lookup.value(lookup.getColumn(pickListColumns[i]));
				match = key != null && candidate != null && key.toString().equals(candidate.toString());
			}
			if (match) {
				return lookup.value(lookup.getColumn(lookupDisplayColumn));
			}
		}
		return null;
	}

	void pick(ReadWriteRow row, Object text) {
		ReadRow chosen = null;
		for (ReadRow lookup : pickListDataSet.rows()) {
			Object display = lookup.value(lookup.getColumn(pickListDisplayColumns[0]));
			if (text != null && display != null && display.toString().equals(text.toString())) {
				chosen = lookup;
				break;
			}
		}
		if (chosen == null && text != null && text.toString().length() > 0) {
			if (enforceIntegrity) {
				throw new IllegalArgumentException(String.format("[%s] is not in the list", text));
			}
			return;
		}
		for (int i = 0; i < destColumns.length; i++) {
			row.put(row.getColumn(destColumns[i]), chosen == null ? null : chosen.value(chosen.getColumn(pickListColumns[i])));
		}
	}
}
