/*
 * Server side of WedgeTest: loads the named class, checks that it is a Wedge, creates it and runs
 * it on the value. Any Exception is formatted into errMsg and turned into false.
 */
package com.belnonix.ip4c.test.waiter;

import com.belnonix.ip4c.test.homeintf.WedgeTestHome;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.econnect.util.Wedge;

public class WedgeTestWaiter implements WedgeTestHome
{
    public boolean runWedge(String wedgeClass, Object value, VariantHolder<String> errMsg){
        try {
			 // Loads without running static initialisers, using this class's loader; asSubclass
			 // throws ClassCastException when the class is not a Wedge.
			 Class<? extends Wedge> wedgeClazz = Class.forName(wedgeClass, false, WedgeTestWaiter.class.getClassLoader()).asSubclass(Wedge.class);
			 // newInstance needs an accessible no-argument constructor.
			 Wedge wedge = wedgeClazz.newInstance();
			 wedge.run(value);
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			return false;
		}
    	return true;
    }
}
