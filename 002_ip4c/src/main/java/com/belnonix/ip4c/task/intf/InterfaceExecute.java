package com.belnonix.ip4c.task.intf;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

/**
 * 后台执行接口
 * 该接口由开发方在实现后台业务逻辑时实现，为业务层提供支持
 */
public interface InterfaceExecute {

	/**
	 * 执行任务处理:在该函数的返回时，将无调用开发者提供的 success/fail/close/reopen，此时状态视为成功
	 * 
	 * @InterfaceType Home/Remote
	 * @param taskData
	 *            : 任务信息
	 * @return boolean :是否成功，如重试后，最终失败，那么必须返回false，且在success/fail/close函数中必须有相应修改
	 * @throws RemoteException
	 */
	@TxMode(1)
	public boolean execute(Object taskData, VariantHolder<String> errmsg) throws RemoteException;

}
