/*
 * Stand-in for the host: the desktop's connection, whose session is that of the signed-in user
 * (setting host.user, default ADMIN).
 */
package com.evangelsoft.econnect.client;

import com.evangelsoft.workbench.types.Global;

public class Consumer {
	private static Consumer defaultConsumer;

	private final ClientSession session;

	private Consumer(ClientSession session) {
		this.session = session;
	}

	public static synchronized Consumer getDefaultConsumer() {
		if (defaultConsumer == null) {
			defaultConsumer = new Consumer(new ClientSession(System.getProperty("host.user", "ADMIN"), Global.GLOBAL_ID));
		}
		return defaultConsumer;
	}

	public ClientSession getSession() {
		return session;
	}
}
