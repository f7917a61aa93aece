/* Stand-in for the host: the format of one field; a model "T.F" names the field F. */
package com.evangelsoft.econnect.dataformat;

import java.io.Serializable;

public class RecordFieldFormat implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int ANY = 0;
	public static final int STRING = 1;
	public static final int NUMBER = 2;
	public static final int TIMESTAMP = 3;

	private final String model;
	private final String name;
	private final int type;

	public RecordFieldFormat(String model) {
		this(model, ANY);
	}

	public RecordFieldFormat(String model, int type) {
		this.model = model;
		this.name = model.substring(model.lastIndexOf('.') + 1);
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	public int getType() {
		return type;
	}
}
