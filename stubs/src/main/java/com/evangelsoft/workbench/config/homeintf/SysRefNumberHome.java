/* Stand-in for the host: reference numbers, a counter per sequence name kept in SYS_REF_NUM. */
package com.evangelsoft.workbench.config.homeintf;

import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

import java.math.BigDecimal;

public interface SysRefNumberHome {
	/** The next count numbers: one BigDecimal for a count of 1, else a BigDecimal[]. */
	@TxMode(2)
	Object fetch(String sequence, BigDecimal unitId, int count) throws RemoteException;
}
