package com.belnonix.ip4c.task.intf;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

/**
 * 接收任务代理接口
 */
public interface InterfaceReceiveProxy {
	
	/**
	 * 代理接收函数，数据发往指定的服务其中的类型的后台执行接口
	 * @param typeCode：在接入系统中的TYPE_CODE中配置为后台发布过的TYPE_CODE
	 * @param data：数据
	 */
	@TxMode(1)
	boolean receive(String typeCode, Object data, VariantHolder<String> errmsg)throws RemoteException;
}
