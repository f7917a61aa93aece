/*
 * Stand-in for the host: one comparison of a field. Types: 1 number, 11 date/time, 22 string.
 * Operators: "=", ">=", "<=", "LK" (contains) and "ISN" (is null).
 */
package com.evangelsoft.econnect.condutil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class ConditionLeafNode extends ConditionNode {
	private static final long serialVersionUID = 1L;

	private final String field;
	private final int type;
	private final String operator;
	private Object value;

	public ConditionLeafNode(String field, int type, String operator) {
		this.field = field;
		this.type = type;
		this.operator = operator;
	}

	public String getField() {
		return field;
	}

	public int getType() {
		return type;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}

	public void setString(String value) {
		this.value = value;
	}

	public void setNumber(BigDecimal value) {
		this.value = value;
	}

	public void setTimestamp(Date value) {
		this.value = value == null ? null : new Timestamp(value.getTime());
	}

	public void setDate(Date value) {
		setTimestamp(value);
	}
}
