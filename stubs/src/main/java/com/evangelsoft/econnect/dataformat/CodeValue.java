/* Stand-in for the host: a code with its description, as a list item that shows the description. */
package com.evangelsoft.econnect.dataformat;

public class CodeValue {
	public Object code;
	public Object description;

	public CodeValue(Object code, Object description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return description == null ? "" : description.toString();
	}
}
