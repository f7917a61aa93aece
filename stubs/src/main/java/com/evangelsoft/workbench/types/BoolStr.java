/* Stand-in for the host: booleans as the host stores them, "T" and "F". */
package com.evangelsoft.workbench.types;

public class BoolStr {
	public static final String TRUE = "T";
	public static final String FALSE = "F";

	public static String getString(boolean value) {
		return value ? TRUE : FALSE;
	}

	public static boolean getBoolean(String value) {
		return TRUE.equals(value);
	}
}
