/*
 * Sample InterfaceExecute task that prints the task id and remarks, loads up to two SYS_UNIT rows
 * on the default TxUnit connection, and registers them with LogHelper against the task. Any
 * exception is printed, formatted into result and returns false.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.utils.LogHelper;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.homeintf.Test01Home;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;

public class Test01Waiter implements Test01Home {

	@Override
	public boolean execute(Object request, VariantHolder<String> result)throws RemoteException {
		try{
			TaskEntity taskEntity = (TaskEntity)request;
			
			// intValue drops any fraction of the BigDecimal id; a null id throws here and ends in
			// the catch block.
			System.out.println(String.format("task execute:taskid[%d]remarks[%s]",taskEntity.getTaskId().intValue(),taskEntity.getRemarks()));
			
			NamedStatement stmt = new NamedStatement(TxUnit.getConnection());
			RecordSet rs = new RecordSet();
			try{
				stmt.prepare("SELECT TOP 2 * FROM SYS_UNIT ");
				RecordSetHelper.loadFromResultSet(stmt.executeQuery(), rs);
			}finally{
				stmt.close();
			}
			
			LogHelper.registerFile("存储数据", new String[]{"aa"}, new RecordSet[]{rs}, taskEntity);
			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			ExceptionFormat.format(e, result);
			return false;
		}
	}

}
