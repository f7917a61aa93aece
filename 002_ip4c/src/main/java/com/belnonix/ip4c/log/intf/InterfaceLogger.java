/*
 * Remote contract for the logger service, implemented by InterfaceLoggerWaiter through
 * InterfaceLoggerHome. Each method reports success as a boolean and hands back data and error text
 * through VariantHolder out-parameters. The TxMode annotation gives the two reads one value, both
 * register overloads another and updateTaskId a third.
 */
package com.belnonix.ip4c.log.intf;

import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.EntityListable;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

import java.math.BigDecimal;
import java.util.Map;

public interface InterfaceLogger extends EntityListable{

	@TxMode(0) public boolean getFile(Object key,VariantHolder<String>fileData,VariantHolder<String>errMsg) throws RemoteException;
	
	@TxMode(0) public boolean list1(Object filter,VariantHolder<String> datas, VariantHolder<String> errMsg) throws RemoteException;
	
	@TxMode(2) public boolean register(LoggerEntity logEntity,VariantHolder<Object>newKey,VariantHolder<String>errMsg) throws RemoteException;
	
	@TxMode(2) public boolean register(Map<String,Object> logMap,VariantHolder<Object>newKey,VariantHolder<String>errMsg) throws RemoteException;
	
	@TxMode(1)public boolean updateTaskId(Object key,BigDecimal taskId,VariantHolder<String>errMsg)throws RemoteException;
}
