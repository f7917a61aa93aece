/* Stand-in for the host: an entity whose rows can be listed with a filter. */
package com.evangelsoft.econnect.plant;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.session.RemoteException;

public interface EntityListable {
	@TxMode(0)
	boolean list(Object filter, VariantHolder<Object> list, VariantHolder<String> errMsg) throws RemoteException;
}
