/*
 * Stand-in for the host: hands out sessions to the server in the same process, for any user named
 * in the application properties ("user"; the password is not checked), under an agent name.
 */
package com.evangelsoft.econnect.client;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.workbench.types.Global;

import java.util.HashMap;
import java.util.Map;

public class Agency {

	public static ClientSession getSession(String agent, Map application, VariantHolder receipt) throws Exception {
		Object user = application == null ? null : application.get("user");
		if (user == null) {
			throw new Exception(String.format("agent [%s]: no user", agent));
		}
		if (receipt != null) {
			Map<String, Object> description = new HashMap<String, Object>();
			description.put("agent", agent);
			description.put("user", user);
			receipt.value = description;
		}
		return new ClientSession(user.toString(), Global.GLOBAL_ID);
	}

	/** Sessions hold no resources between calls, so returning one only ends its use. */
	public static void returnSession(String agent, ClientSession session) throws Exception {
	}
}
