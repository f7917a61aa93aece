/*
 * Stand-in for the host: a scheduled server task. The server gives it its name, its parameters
 * from the tasks file, a session of the server's own, and itself as owner.
 */
package com.evangelsoft.econnect.server;

import com.evangelsoft.econnect.client.ClientSession;

import java.util.Properties;

public abstract class Task implements Runnable {
	private String name;
	private Properties parameters = new Properties();
	private Server owner;
	private ClientSession session;

	void init(String name, Properties parameters, Server owner, ClientSession session) {
		this.name = name;
		this.parameters = parameters;
		this.owner = owner;
		this.session = session;
	}

	public abstract void run();

	public String getName() {
		return name;
	}

	public Properties getParameters() {
		return parameters;
	}

	public Server getOwner() {
		return owner;
	}

	public ClientSession getSession() {
		return session;
	}
}
