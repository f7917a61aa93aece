/*
 * Receives data for a type code by looking up the type's row in IP4C_TYPE, passing the data to the
 * receive waiter named in its INTF column, and, when SYNC is "T", running each returned task at
 * once and marking it successful. Database work uses the transaction's connection, so any failure
 * sets rollback and reports through errmsg.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.waiter.InterfaceLoggerWaiter;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.intf.InterfaceExecute;
import com.belnonix.ip4c.task.intf.InterfaceReceive;
import com.belnonix.ip4c.task.homeintf.InterfaceReceiveProxyHome;
import com.belnonix.ip4c.task.types.TaskProgress;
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

/**
 * 默认实现InterfaceReceiveProxy.
 *
 */
public class InterfaceReceiveProxyWaiter implements InterfaceReceiveProxyHome {
	
	private static Logger log = LoggerFactory.getLogger(InterfaceReceiveProxyWaiter.class);
	
	private static final String SQL_SELECT = "SELECT TYPE_CODE, TYPE_NAME, CHANNEL, INTF, STEP, STATUS, MULTI_IMPL, SYNC FROM IP4C_TYPE "
			+ "WHERE TYPE_CODE = :TYPE_CODE";
	private static final String SQL_UPDATE_TASK = "UPDATE IP4C_TASK SET PROGRESS = :PROGRESS, EXEC_TIME = :EXEC_TIME, EXEC_TIMES = EXEC_TIMES + 1, MSG = :MSG "
			+ "WHERE TASK_ID = :TASK_ID ";
	
	@Override
	public boolean receive(String typeCode, Object data,
			VariantHolder<String> errmsg) throws RemoteException {
		try {
			RecordSet ip4cTypeDs = new RecordSet();
			// The connection comes from the current transaction unit, so the task updates below
			// commit or roll back with the caller's work.
			Connection db = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement st = new NamedStatement(db);
			try {
				st.prepare(SQL_SELECT);
				st.setString("TYPE_CODE", typeCode);
				RecordSetHelper.loadFromResultSet(st.executeQuery(), ip4cTypeDs);
			
				// An unknown type code is turned into an exception so that it reaches the common
				// catch block, which fills errmsg and rolls back.
				if (ip4cTypeDs.recordCount() == 0) {
					throw new Exception(String.format("TYPE_CODE[%s] not exists", typeCode));
				}
				String intf = ip4cTypeDs.getRecord(0).getField("INTF").getString();
				String sync = ip4cTypeDs.getRecord(0).getField("SYNC").getString();
			
				// The class named in INTF is used as the receiver here and as the executor below,
				// so it must implement both interfaces.
				InterfaceReceive interfaceReceive = (InterfaceReceive)WaiterFactory.getWaiter(Class.forName(intf));
				VariantHolder<Object> taskData = new VariantHolder<Object>();
				if (!interfaceReceive.receive(data, taskData, errmsg)) {
					throw new Exception(errmsg.value);
				}
			
				/**
				 * 如果需要同步提交
				 */
				if ("T".equals(sync)) {
		        	TaskEntity[] taskEntities = (TaskEntity[])taskData.value;
	        	
		        	InterfaceExecute interfaceExecute = (InterfaceExecute)WaiterFactory.getWaiter(Class.forName(intf));
					// The update is prepared once and rerun for each task; every task gets the
					// same execution time, taken once before the loop.
					st.prepare(SQL_UPDATE_TASK);
					SysInformationHome sysInformation = (SysInformationHome) WaiterFactory
							.getWaiter(SysInformationHome.class);
					Date now = sysInformation.now();
		        	for (int i=0; i<taskEntities.length; i++) {
		        		if (!interfaceExecute.execute(taskEntities[i], errmsg)) {
		        			throw new Exception(errmsg.value);
		        		}
		        		st.setBigDecimal("TASK_ID", taskEntities[i].getTaskId());
		        		st.setString("PROGRESS", TaskProgress.SUCCESS);
		        		// The stored message is built from errmsg as it stands after that task's
		        		// execute call.
		        		st.setString("MSG", InterfaceLoggerWaiter.getLogContent(errmsg.value));
		        		st.setTimestamp("EXEC_TIME", new Timestamp(now.getTime()));
		        		st.executeUpdate();
		        	}

				}
			} finally {
				st.close();
			}
			
			return true;
		} catch (Exception e) {
			log.error("receive error", e);
			ExceptionFormat.format(e, errmsg);
			TxUnit.setRollback();
			return false;
		}
	}

}
