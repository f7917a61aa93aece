/*
 * Stand-in for the host: the server side of a session. Its context holds the user and the topics
 * (OWNER_ID: the user's unit), its channel the connection's properties (localAddress, localPort),
 * and its owner the transient zone, the threads that run under a deadline.
 */
package com.evangelsoft.econnect.session;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class Session {
	private static final Owner OWNER = new Owner();

	private final Context context;
	private final Properties channel = new Properties();

	public Session(String user, BigDecimal ownerId) {
		context = new Context(user);
		context.setTopic("OWNER_ID", ownerId);
		channel.setProperty("localAddress", InetAddress.getLoopbackAddress().getHostAddress());
		channel.setProperty("localPort", "0");
	}

	public Context getContext() {
		return context;
	}

	public Properties getChannel() {
		return channel;
	}

	public Owner getOwner() {
		return OWNER;
	}

	public static class Context {
		private final String user;
		private final Map<String, Object> topics = new HashMap<String, Object>();

		Context(String user) {
			this.user = user;
		}

		public String getUser() {
			return user;
		}

		public Object getTopic(String name) {
			return topics.get(name);
		}

		public void setTopic(String name, Object value) {
			topics.put(name, value);
		}
	}

	public static class Owner {
		private final Hashtable<Thread, Date> transientZone = new Hashtable<Thread, Date>();

		public Hashtable<Thread, Date> getTransientZone() {
			return transientZone;
		}
	}
}
