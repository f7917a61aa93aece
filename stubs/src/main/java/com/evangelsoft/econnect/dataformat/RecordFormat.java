/* Stand-in for the host: the ordered field formats of a record set. */
package com.evangelsoft.econnect.dataformat;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordFormat implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ArrayList<RecordFieldFormat> fields = new ArrayList<RecordFieldFormat>();

	public RecordFormat() {
	}

	/** The name (the host's "@" for an anonymous format) is not used here. */
	public RecordFormat(String name) {
	}

	public void appendField(RecordFieldFormat field) {
		fields.add(field);
	}

	public ArrayList<RecordFieldFormat> getFields() {
		return fields;
	}

	public int indexOf(String name) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
