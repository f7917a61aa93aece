/* Stand-in for the host (DataExpress): a value handed to and from column listeners. */
package com.borland.dx.dataset;

public class Variant {
	public static final int STRING = 16;

	Object value;

	/** The type is not used here: a variant holds its value as given. */
	public Variant(int type) {
	}

	/** A null value gives "". */
	public String getString() {
		return value == null ? "" : value.toString();
	}

	public void setString(String value) {
		this.value = value;
	}
}
