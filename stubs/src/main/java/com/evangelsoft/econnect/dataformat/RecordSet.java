/* Stand-in for the host: rows of one format, as the server hands them to a client. */
package com.evangelsoft.econnect.dataformat;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private RecordFormat format;
	private final ArrayList<Record> records = new ArrayList<Record>();

	public RecordSet() {
		this(new RecordFormat());
	}

	public RecordSet(RecordFormat format) {
		this.format = format;
	}

	public RecordFormat getFormat() {
		return format;
	}

	public int recordCount() {
		return records.size();
	}

	public Record getRecord(int index) {
		return records.get(index);
	}

	/** Adds an empty record and returns it. */
	public Record append() {
		Record record = new Record(format);
		records.add(record);
		return record;
	}

	/** Drops every record and takes the given format. */
	public void clear(RecordFormat format) {
		this.format = format;
		records.clear();
	}
}
