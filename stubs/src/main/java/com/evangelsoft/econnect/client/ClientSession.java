/* Stand-in for the host: a client's session with the server, here in the same process. */
package com.evangelsoft.econnect.client;

import com.evangelsoft.econnect.session.Session;

import java.math.BigDecimal;

public class ClientSession extends Session {

	public ClientSession(String user, BigDecimal ownerId) {
		super(user, ownerId);
	}
}
