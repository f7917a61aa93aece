package com.belnonix.ip4c.test.waiter;

import com.belnonix.ip4c.test.homeintf.WedgeTestHome;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.econnect.util.Wedge;

public class WedgeTestWaiter implements WedgeTestHome
{
    public boolean runWedge(String wedgeClass, Object value, VariantHolder<String> errMsg){
        try {
        	 @SuppressWarnings("unchecked")
			 Class<Wedge> wedgeClazz = (Class<Wedge>) Class.forName(wedgeClass);
			 Wedge wedge = (Wedge) wedgeClazz.newInstance();
			 wedge.run(value);
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			return false;
		}
    	return true;
    }
}
