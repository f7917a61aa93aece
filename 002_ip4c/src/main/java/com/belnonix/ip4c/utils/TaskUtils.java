/*
 * Registers task entities through the InterfaceTaskHome waiter got from WaiterFactory and returns
 * the ids that the waiter hands back. Both methods cast the returned object to a BigDecimal array.
 * Errors from the waiter or the cast propagate to the caller.
 */
package com.belnonix.ip4c.utils;

import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskHome;
import com.evangelsoft.econnect.plant.WaiterFactory;

import java.math.BigDecimal;

public class TaskUtils {
	/**
	 * 注册任务
	 */
	public static BigDecimal register(TaskEntity taskEntity) throws Exception {
		InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(com.belnonix.ip4c.task.homeintf.InterfaceTaskHome.class);
		// Only the first id is kept; an empty array throws ArrayIndexOutOfBoundsException.
		BigDecimal taskId = ((BigDecimal[])interfaceTaskHome.register(taskEntity))[0];
		return taskId;
	}
	
	/**
	 * 批量注册任务
	 */
	public static BigDecimal[] batchRegister(TaskEntity[] taskEntities) throws Exception{
		InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(com.belnonix.ip4c.task.homeintf.InterfaceTaskHome.class);
		BigDecimal[] taskIds = (BigDecimal[])interfaceTaskHome.batchRegister(taskEntities);
		return taskIds;
	}
}
