package com.belnonix.ip4c.task.intf;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

/**
 * 实现消息接收的接口
 */
public interface InterfaceReceive {
	
	/**
	 * 接收函数
	 * 
	 * @InterfaceType Home/Remote
	 * @param data
	 *            : 消息数据
	 * @param taskData
	 *            : TaskEntity[] 将返回的任务数据结构，请确保TYPE_CODE是在API层中的TYPE_CODE中已配置
	 * @return boolean :是否成功
	 */
	@TxMode(1)
	boolean receive(Object data, VariantHolder<Object> taskData, VariantHolder<String> errmsg) throws RemoteException;
	
	
}
