/* Stand-in for the host: a date field (yyyy-MM-dd); an empty field has no date. */
package com.evangelsoft.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

public class JDatePicker extends JTextField {
	private static final long serialVersionUID = 1L;

	public JDatePicker() {
		super(10);
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		return format;
	}

	public void setDate(Date date) {
		setText(date == null ? "" : format().format(date));
	}

	/** The day at midnight; text that is not a date throws. */
	public Date getDate() {
		String text = getText().trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			return format().parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(String.format("[%s] is not a date (yyyy-MM-dd)", text));
		}
	}
}
