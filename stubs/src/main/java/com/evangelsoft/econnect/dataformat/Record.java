/* Stand-in for the host: one row of a record set. */
package com.evangelsoft.econnect.dataformat;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Record implements Serializable {
	private static final long serialVersionUID = 1L;

	private final RecordFormat format;
	final Object[] values;

	public Record(RecordFormat format) {
		this.format = format;
		this.values = new Object[format.getFields().size()];
	}

	public RecordFormat getFormat() {
		return format;
	}

	/** Returns null when the record has no field of that name. */
	public RecordField getField(String name) {
		int index = format.indexOf(name);
		return index < 0 ? null : new RecordField(this, index);
	}

	public RecordField getField(int index) {
		return new RecordField(this, index);
	}

	/** Field names and values, in format order. */
	public Map<String, Object> getFields() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < values.length; i++) {
			map.put(format.getFields().get(i).getName(), values[i]);
		}
		return map;
	}

	public Record copy() {
		Record record = new Record(format);
		System.arraycopy(values, 0, record.values, 0, values.length);
		return record;
	}

	/** Rows are stored when appended, so posting has nothing left to do. */
	public void post() {
	}
}
