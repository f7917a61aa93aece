/* Stand-in for the host: the signed-in user's privileges; every privilege is granted. */
package com.evangelsoft.workbench.security.client;

import com.evangelsoft.econnect.dataformat.VariantHolder;

import java.math.BigDecimal;

public class SysUserPaHelper {

	/** The first argument is not used here. */
	public static boolean validate(Object session, String privilege, BigDecimal unitId, VariantHolder<String> errMsg) {
		return true;
	}
}
