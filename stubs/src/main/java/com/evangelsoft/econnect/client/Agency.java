/*
 * Stand-in for the host: hands out sessions to the server in the same process, for any user named
 * in the application properties ("user"; the password is not checked), under an agent name. The
 * first session creates the host's schema, as a running host already has it.
 */
package com.evangelsoft.econnect.client;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.server.Server;
import com.evangelsoft.workbench.types.Global;

import java.util.Map;

public class Agency {
	private static boolean schemaCreated;

	/** The receipt is not filled here. */
	public static synchronized ClientSession getSession(String agent, Map application, VariantHolder receipt) throws Exception {
		Object user = application == null ? null : application.get("user");
		if (user == null) {
			throw new Exception(String.format("agent [%s]: no user", agent));
		}
		if (!schemaCreated) {
			Server.createSchema();
			schemaCreated = true;
		}
		return new ClientSession(user.toString(), Global.GLOBAL_ID);
	}

	/** Sessions hold no resources between calls, so returning one only ends its use. */
	public static void returnSession(String agent, ClientSession session) throws Exception {
	}
}
