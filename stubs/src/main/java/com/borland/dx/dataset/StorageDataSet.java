/*
 * Stand-in for the host (DataExpress): a data set kept in memory. It remembers each row as loaded
 * or last saved, so it can hand its pending changes over as a delta. The public members below
 * setColumns are what the desktop stand-in uses to show, edit, load and save it.
 */
package com.borland.dx.dataset;

import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;
import com.evangelsoft.econnect.dataformat.RecordFormat;
import com.evangelsoft.econnect.dataformat.RecordSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageDataSet extends DataSet {
	private final List<Object[]> rows = new ArrayList<Object[]>();
	/** Each row as loaded or last saved; null for an inserted row. */
	private final List<Object[]> originals = new ArrayList<Object[]>();
	private final List<Object[]> deleted = new ArrayList<Object[]>();
	private int current = -1;

	public StorageDataSet() {
		super(new ArrayList<Column>());
	}

	/** Drops the rows. */
	public void setColumns(Column[] columns) {
		columns().clear();
		columns().addAll(Arrays.asList(columns));
		load(new ArrayList<Object[]>());
	}

	@Override
	Object[] values() {
		return current < 0 ? new Object[columns().size()] : rows.get(current);
	}

	List<ReadRow> rows() {
		List<ReadRow> list = new ArrayList<ReadRow>();
		for (Object[] row : rows) {
			list.add(new ReadRow(columns(), row));
		}
		return list;
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public int getRowCount() {
		return rows.size();
	}

	public Column[] getColumns() {
		return columns().toArray(new Column[0]);
	}

	public int getRow() {
		return current;
	}

	public void goToRow(int row) {
		current = row;
	}

	/** The value of the current row's column at that index; a pick-list column gives its text. */
	public Object getObject(int column) {
		return value(columns().get(column));
	}

	/** Sets a column of the current row as an edit: through change listeners and pick lists. */
	public void setObject(int column, Object value) {
		put(columns().get(column), value);
	}

	/** Appends an empty row and makes it current. */
	public void insertRow() {
		rows.add(new Object[columns().size()]);
		originals.add(null);
		current = rows.size() - 1;
	}

	/** Removes the current row; a row that was loaded is deleted at the next save. */
	public void deleteRow() {
		Object[] original = originals.remove(current);
		rows.remove(current);
		if (original != null) {
			deleted.add(original);
		}
		current = Math.min(current, rows.size() - 1);
	}

	/**
	 * Replaces the rows with those of the record set, by column name; with no columns yet, the
	 * data set takes the record set's fields as its columns. Loaded fields give their columns a type.
	 */
	public void load(RecordSet rs) {
		RecordFormat format = rs.getFormat();
		if (columns().isEmpty()) {
			for (RecordFieldFormat field : format.getFields()) {
				Column column = new Column();
				column.setModel(field.getName());
				columns().add(column);
			}
		}
		int[] fields = new int[columns().size()];
		for (int i = 0; i < fields.length; i++) {
			Column column = columns().get(i);
			fields[i] = column.pickList != null ? -1 : format.indexOf(column.getColumnName());
			if (fields[i] >= 0) {
				column.dataType = format.getFields().get(fields[i]).getType();
			}
		}
		List<Object[]> loaded = new ArrayList<Object[]>();
		for (int r = 0; r < rs.recordCount(); r++) {
			Object[] row = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				row[i] = fields[i] < 0 ? null : rs.getRecord(r).getField(fields[i]).getAsObject();
			}
			loaded.add(row);
		}
		load(loaded);
	}

	private void load(List<Object[]> loaded) {
		rows.clear();
		originals.clear();
		deleted.clear();
		for (Object[] row : loaded) {
			rows.add(row);
			originals.add(row.clone());
		}
		current = rows.isEmpty() ? -1 : 0;
	}

	/** True when the row was inserted or changed since it was loaded or saved. */
	public boolean isChanged(int row) {
		return originals.get(row) == null || !Arrays.equals(rows.get(row), originals.get(row));
	}

	/** The current row as loaded or last saved (all null for an inserted row). */
	public ReadRow getOriginalRow() {
		Object[] original = originals.get(current);
		return new ReadRow(columns(), original != null ? original : new Object[columns().size()]);
	}

	/** The pending changes: inserted, changed and deleted rows, with every column as a field. */
	public DeltaRecordSet getDelta() {
		RecordFormat format = new RecordFormat();
		for (Column column : columns()) {
			format.appendField(new RecordFieldFormat(column.getModel() != null ? column.getModel() : column.getColumnName(),
					column.dataType));
		}
		DeltaRecordSet delta = new DeltaRecordSet();
		delta.setFormat(format);
		for (int i = 0; i < rows.size(); i++) {
			if (originals.get(i) == null) {
				delta.append(DeltaRecordSet.INSERTED, record(format, rows.get(i)), null);
			} else if (isChanged(i)) {
				delta.append(DeltaRecordSet.MODIFIED, record(format, rows.get(i)), record(format, originals.get(i)));
			}
		}
		for (Object[] row : deleted) {
			delta.append(DeltaRecordSet.DELETED, null, record(format, row));
		}
		return delta;
	}

	private Record record(RecordFormat format, Object[] row) {
		ReadRow read = new ReadRow(columns(), row);
		Record record = new Record(format);
		for (int i = 0; i < row.length; i++) {
			record.getField(i).setAsObject(read.value(columns().get(i)));
		}
		return record;
	}

	/** After a save (accept) the rows become the rows as saved; else the pending changes are undone. */
	public void resetPendingStatus(boolean accept) {
		List<Object[]> kept = new ArrayList<Object[]>();
		for (int i = 0; i < rows.size(); i++) {
			if (accept || originals.get(i) != null) {
				kept.add(accept ? rows.get(i) : originals.get(i));
			}
		}
		if (!accept) {
			kept.addAll(deleted);
		}
		load(kept);
	}
}
