/*
 * Holds the two-letter codes used as a log entry's level, plus the ID_STRING constant.
 */
package com.belnonix.ip4c.log.types;

public interface LoggerLevel {
	
	public static final String ID_STRING ="IP4C_LOGGER_LEVEL";
	
	public static final String ERROR="ER";
	public static final String INFO="IF";
	public static final String WARN="WR";
	public static final String DEBUG="DB";
}
