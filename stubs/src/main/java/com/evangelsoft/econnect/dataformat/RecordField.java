/* Stand-in for the host: one field of a record, converting values to the field's type. */
package com.evangelsoft.econnect.dataformat;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class RecordField {
	private final Record record;
	private final int index;

	RecordField(Record record, int index) {
		this.record = record;
		this.index = index;
	}

	public RecordFieldFormat getFormat() {
		return record.getFormat().getFields().get(index);
	}

	public Object getAsObject() {
		return record.values[index];
	}

	public String getString() {
		Object value = record.values[index];
		return value == null ? null : value.toString();
	}

	public BigDecimal getNumber() {
		Object value = record.values[index];
		return value == null ? null : toNumber(value);
	}

	public Timestamp getTimestamp() {
		Object value = record.values[index];
		return value == null ? null : toTimestamp(value);
	}

	public void setString(String value) {
		setAsObject(value);
	}

	public void setNumber(BigDecimal value) {
		setAsObject(value);
	}

	public void setTimestamp(Date value) {
		setAsObject(value);
	}

	public void setAsObject(Object value) {
		if (value != null) {
			try {
				switch (getFormat().getType()) {
				case RecordFieldFormat.STRING:
					value = value.toString();
					break;
				case RecordFieldFormat.NUMBER:
					value = toNumber(value);
					break;
				case RecordFieldFormat.TIMESTAMP:
					value = toTimestamp(value);
					break;
				default:
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException(String.format("Can not set %s to %s", getFormat().getName(), value));
			}
		}
		record.values[index] = value;
	}

	private static BigDecimal toNumber(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		return new BigDecimal(value.toString().trim());
	}

	private static Timestamp toTimestamp(Object value) {
		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}
		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		}
		String text = value.toString().trim();
		return text.length() == 10 ? Timestamp.valueOf(text + " 00:00:00") : Timestamp.valueOf(text);
	}
}
