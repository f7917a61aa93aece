package com.belnonix.ip4c.task.intf;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

/**
 * 任务日志清理：清理任务、日志、日志文件
 */
public interface InterfaceClear {
	/**
	 * 清理
	 * 
	 * @InterfaceType Home
	 * @param clearInfo
	 *            : 清理信息，为Map形式
	 * 		<br/>DAYS:BigDecimal 日志留存天数
	 */
	@TxMode(1)
	boolean clear(Object clearInfo, VariantHolder<String> errmsg) throws RemoteException;
}
