/*
 * Test base that asks a remote WedgeTest stub, built on the inherited session, to run a named
 * Wedge class on a value and report success.
 */
package com.belnonix.ip4c.test;

import com.belnonix.ip4c.test.intf.WedgeTest;
import com.evangelsoft.econnect.dataformat.VariantHolder;

public abstract class AbstractCrosslinkWedgeTest extends AbstractCrosslinkWaiterTest {
	protected boolean run(String wedgeClass, Object value, VariantHolder<String> errMsg) {
		WedgeTest test = getRemoteRmi(WedgeTest.class);
		return test.runWedge(wedgeClass, value, errMsg);
	}
}
