/*
 * Runs Wedge classes on the server through the run method of AbstractCrosslinkWedgeTest, which
 * reports success and fills errMsg on failure. A class that cannot be found, or that is not a
 * Wedge, makes run return false.
 */
package com.belnonix.ip4c.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.common.utils.LogHelper;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.util.Wedge;

import org.junit.Before;
import org.junit.Test;

/** A client test that runs a server-side Wedge, as the plug-in's users write them. */
public class WedgeTestRunTest extends AbstractCrosslinkWedgeTest {

	public static class LogWedge implements Wedge {
		public void run(Object value) throws Exception {
			// The info log row records the session user, which the test reads back from USER_INFO.
			LogHelper.registerInfoMsg((String) value, "W1");
		}
	}

	public static class NotAWedge {
		/**
		 * The constructor sets this flag, so a value of false after run shows that no instance was
		 * made.
		 */
		static boolean made;

		public NotAWedge() {
			made = true;
		}
	}

	@Before
	@Override
	public void setup() throws Exception {
		TestDb.reset();
		crosslinkUser = "tester";
		crosslinkPassword = "secret";
		crosslinkAgt = AGT_TEST;
		// The session is opened only after the user, password and agent fields are set.
		crosslinkSession = getCrosslinkSession();
	}

	@Test
	public void runsTheWedgeOnTheServerAsTheSessionUser() throws Exception {
		VariantHolder<String> errMsg = new VariantHolder<String>();
		assertTrue(errMsg.value, run(LogWedge.class.getName(), "from the wedge", errMsg));
		assertEquals("tester", TestDb.value("SELECT USER_INFO FROM IP4C_LOG WHERE LOG_CONTENT = 'from the wedge'"));

		assertFalse(run("no.such.Wedge", null, errMsg));
		// When the class is missing, errMsg holds its name.
		assertEquals("no.such.Wedge", errMsg.value);
		assertFalse(run(NotAWedge.class.getName(), null, errMsg));
		// NotAWedge is refused without being constructed.
		assertFalse(NotAWedge.made);
	}
}
