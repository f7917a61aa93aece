/* Stand-in for the host: the text of a failure, as a call reports it to its caller. */
package com.evangelsoft.econnect.util;

import com.evangelsoft.econnect.dataformat.VariantHolder;

public class ExceptionFormat {

	public static String format(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String format(Throwable e, VariantHolder<String> errMsg) {
		String text = format(e);
		if (errMsg != null) {
			errMsg.value = text;
		}
		return text;
	}
}
