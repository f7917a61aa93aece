/* Stand-in for the host: an entity that saves a client's changed rows (a DeltaRecordSet). */
package com.evangelsoft.econnect.plant;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.session.RemoteException;

public interface EntityFlushable {
	@TxMode(1)
	boolean flush(Object data, VariantHolder<Object> dataBackfill, VariantHolder<String> errMsg) throws RemoteException;
}
