/* Stand-in for the host: the signed-in user's privileges; every privilege is granted but those that host.denied lists. */
package com.evangelsoft.workbench.security.client;

import com.evangelsoft.econnect.dataformat.VariantHolder;

import java.math.BigDecimal;
import java.util.Arrays;

public class SysUserPaHelper {

	/** The first argument is not used here. */
	public static boolean validate(Object session, String privilege, BigDecimal unitId, VariantHolder<String> errMsg) {
		return !Arrays.asList(System.getProperty("host.denied", "").split(",")).contains(privilege);
	}
}
