/* Stand-in for the host: an entity read by key, and its empty structure. */
package com.evangelsoft.econnect.plant;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.session.RemoteException;

public interface EntityReadable {
	@TxMode(0)
	boolean getStructure(VariantHolder<Object> data, VariantHolder<String> errMsg) throws RemoteException;

	@TxMode(0)
	boolean get(Object key, VariantHolder<Object> data, VariantHolder<String> errMsg) throws RemoteException;
}
