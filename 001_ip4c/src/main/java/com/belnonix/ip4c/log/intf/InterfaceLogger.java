package com.belnonix.ip4c.log.intf;

import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.EntityListable;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

import java.math.BigDecimal;

/**
 * Remote log service. register adds a log row and returns its id, getFile returns that row's file
 * text, and updateTaskId links the row to a task. Failures return false and set errorMsg.
 */
public interface InterfaceLogger extends EntityListable {

   /**
    * 注册日志
    * @param entity 要注册的日志
    * @param logId 产生的日志編号
    * @param errorMsg 返回錯誤信息
    * @return true成功
    * @throws RemoteException
    */
   @TxMode(2)
   public boolean register(LoggerEntity entity,VariantHolder<Object> logId,VariantHolder<String> errorMsg) throws RemoteException;
   
   
   /**
    * 获得日志文件
    * @param logId 日志编号
    * @param file 日志文件
    * @param errorMsg 错误信息
    * @return true成功
    * @throws RemoteException
    */
   @TxMode(0)
   public boolean getFile(Object logId,VariantHolder<String> file,VariantHolder<String> errorMsg)  throws RemoteException;
   
   
   /**
    * 更新日志的任务号
    * @param logId 日志編号
    * @param taskId 任务号
    * @param errorMsg 错误信息
    * @return true成功
    * @throws RemoteException
    */
   @TxMode(1)
   public boolean updateTaskId(Object logId,BigDecimal taskId,VariantHolder<String> errorMsg)  throws RemoteException;
   
}
