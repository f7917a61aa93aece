/*
 * Checks that SessionConfig and SvcMethodConfig read their files in the test web root, and that
 * SessionHelper lends a session logged in as ADMIN.
 */
package com.belnonix.ip4c.web.session;

import static org.junit.Assert.assertEquals;

import com.belnonix.ip4c.web.config.SessionConfig;
import com.belnonix.ip4c.web.config.SvcMethodConfig;
import com.evangelsoft.econnect.client.ClientSession;

import org.junit.Test;

/** Runs in the test web root: the shipped crosslinkSession.cfg and a test ip4c-web-method.def. */
public class SessionHelperTest {

	@Test
	public void configsReadTheirFilesAndSessionHelperLendsASession() throws Exception {
		assertEquals("ip4c", SessionConfig.appKey);
		assertEquals("com.belnonix.ip4c.web.servlet.EchoService", SvcMethodConfig.getIstance().getMethodClass("echo").getClassName());
		ClientSession session = SessionHelper.getCrosslinkSession();
		assertEquals("ADMIN", session.getContext().getUser());
		// The borrowed session is handed back so it can be lent again.
		SessionHelper.returnCrosslinkSession(session);
	}
}
