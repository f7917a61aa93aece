/*
 * Routes an incoming payload to the receiver configured for its type code and, for synchronous
 * types, runs the resulting tasks at once. receive looks up the IP4C_TYPE row, gets the class
 * named in INTF through WaiterFactory and calls its receive; when SYNC is "T" the same class, used
 * as InterfaceExecute, runs each returned TaskEntity and its IP4C_TASK row is marked "SC". Any
 * exception or false result is logged, formatted into msg, marks the transaction for rollback and
 * returns false.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.waiter.InterfaceLoggerWaiter;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.intf.InterfaceExecute;
import com.belnonix.ip4c.task.intf.InterfaceReceive;
import com.belnonix.ip4c.task.homeintf.InterfaceReceiveProxyHome;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.homeintf.SysInformationHome;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceReceiveProxyWaiter implements InterfaceReceiveProxyHome {
	private static Logger logger = LoggerFactory.getLogger(InterfaceReceiveProxyWaiter.class);
	@Override
	public boolean receive(String typeCode, Object param,
			VariantHolder<String> msg) throws RemoteException {
		try{
			RecordSet typeInfoRs = new RecordSet();
			Connection conn = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement stmt = new NamedStatement(conn);
			try{
				stmt.prepare(selectTypeSql);
				stmt.setString("TYPE_CODE", typeCode);
				RecordSetHelper.loadFromResultSet(stmt.executeQuery(), typeInfoRs);
				// An unknown type code yields zero rows and ends the call through the catch block
				// with false.
				if (typeInfoRs.recordCount() == 0) {
					throw new Exception(String.format("TYPE_CODE[%s] not exists",typeCode));
				}
				String intf = typeInfoRs.getRecord(0).getField("INTF").getString();
				String sync = typeInfoRs.getRecord(0).getField("SYNC").getString();
				// The class named in INTF must load and implement InterfaceReceive, otherwise
				// Class.forName or the cast throws and the call fails.
				InterfaceReceive interfaceReceive = (InterfaceReceive)WaiterFactory.getWaiter(Class.forName(intf));
				VariantHolder<Object> taskResult = new VariantHolder<Object>();
				if(!interfaceReceive.receive(param, taskResult, msg)){
					throw new Exception(msg.value);
				}
				// For synchronous types the receiver must put a TaskEntity array in taskResult,
				// and the INTF class must also implement InterfaceExecute.
				if("T".equals(sync)){
					TaskEntity[] taskEntities = (TaskEntity[])taskResult.value;
					InterfaceExecute interfaceExecute = (InterfaceExecute)WaiterFactory.getWaiter(Class.forName(intf));
					stmt.prepare(updateTaskSql);
					// Read once, so every task updated in this call gets the same EXEC_TIME.
					Date now = ((SysInformationHome)WaiterFactory.getWaiter(SysInformationHome.class)).now();
					for(int i=0;i<taskEntities.length ; i++){
						// The first failing task stops the loop; rows already updated in this call
						// rely on the rollback set in the catch block.
						if(!interfaceExecute.execute(taskEntities[i], msg)){
							throw new Exception(msg.value);
						}
						stmt.setBigDecimal("TASK_ID", taskEntities[i].getTaskId());
						stmt.setString("PROGRESS", "SC");
						stmt.setString("MSG", InterfaceLoggerWaiter.getLogContent(msg.value));
						stmt.setTimestamp("EXEC_TIME", new Timestamp(now.getTime()));
						// Besides the named values, the SQL adds one to EXEC_TIMES on each
						// execution.
						stmt.executeUpdate();
					}
				}
			}finally{
				stmt.close();
			}
			
		}catch(Exception e){			
			logger.error("receive error",e);
			ExceptionFormat.format(e, msg);
			TxUnit.setRollback();
			return false;
		}
		
		return true;
	}
	
	private static final String updateTaskSql = "UPDATE IP4C_TASK SET PROGRESS = :PROGRESS, EXEC_TIME = :EXEC_TIME, EXEC_TIMES = EXEC_TIMES + 1, MSG = :MSG WHERE TASK_ID = :TASK_ID ";
	
	private static final String selectTypeSql = "SELECT TYPE_CODE, TYPE_NAME, CHANNEL, INTF, STEP, STATUS, MULTI_IMPL, SYNC FROM IP4C_TYPE WHERE TYPE_CODE = :TYPE_CODE";
}
