/* Stand-in for the host: the changed rows of a client data set, each with its state. */
package com.evangelsoft.econnect.dataformat;

import java.io.Serializable;
import java.util.ArrayList;

public class DeltaRecordSet implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int INSERTED = 1;
	public static final int MODIFIED = 2;
	public static final int DELETED = 3;

	private RecordFormat format = new RecordFormat();
	private final ArrayList<Integer> states = new ArrayList<Integer>();
	private final ArrayList<Record> newRecords = new ArrayList<Record>();
	private final ArrayList<Record> oldRecords = new ArrayList<Record>();

	public RecordFormat getFormat() {
		return format;
	}

	public void setFormat(RecordFormat format) {
		this.format = format;
	}

	/**
	 * Adds a changed row. An inserted row has no old record; a deleted row's new record is its old
	 * one.
	 */
	public void append(int state, Record newRecord, Record oldRecord) {
		states.add(state);
		newRecords.add(newRecord != null ? newRecord : oldRecord);
		oldRecords.add(oldRecord);
	}

	public int recordCount() {
		return states.size();
	}

	public int getState(int index) {
		return states.get(index);
	}

	public Record getNewRecord(int index) {
		return newRecords.get(index);
	}

	public Record getOldRecord(int index) {
		return oldRecords.get(index);
	}
}
