/* Stand-in for the host: the server's clock. */
package com.evangelsoft.workbench.homeintf;

import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

import java.util.Date;

public interface SysInformationHome {
	@TxMode(0)
	Date now() throws RemoteException;

	/** Today, at midnight. */
	@TxMode(0)
	Date date() throws RemoteException;
}
