/* Stand-in for the host: the server's clock. */
package com.evangelsoft.workbench.waiter;

import com.evangelsoft.workbench.homeintf.SysInformationHome;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads this JVM's clock; date() zeroes the time fields in the default time zone.
 */
public class SysInformationWaiter implements SysInformationHome {

	public Date now() {
		return new Date();
	}

	public Date date() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
