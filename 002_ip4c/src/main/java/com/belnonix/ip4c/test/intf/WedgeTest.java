/*
 * Remote contract to run a named Wedge class on a value, with failure text returned through
 * errMsg.
 */
package com.belnonix.ip4c.test.intf;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.TxMode;

public interface WedgeTest {
	@TxMode(1)
	boolean runWedge(String wedgeClass, Object value, VariantHolder<String> errMsg);
}
