/*
 * Reports the in-memory statistics of each configured executor channel as a record set. list
 * builds a seven-field format, clears the caller's record set with it, and appends one posted
 * record per TaskExecutorOption held by the TaskExecutorConfig singleton, converting each long
 * counter to BigDecimal. Failures are printed, formatted into error and return false.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.task.TaskExecutorConfig;
import com.belnonix.ip4c.task.entity.TaskExecutorOption;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskTrackHome;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;
import com.evangelsoft.econnect.dataformat.RecordFormat;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;

import java.math.BigDecimal;

public class InterfaceTaskTrackWaiter implements InterfaceTaskTrackHome {

	@Override
	public boolean list(Object criteria, VariantHolder<Object> result,
			VariantHolder<String> error) throws RemoteException {
		try{
			// Reuses a record set the caller passed in and creates a TransientRecordSet only when
			// the holder is empty; a null holder makes the cast below throw, so the method returns
			// false.
			if (result != null && result.value == null) {
				result.value = new TransientRecordSet();
			}
			RecordSet rs = (RecordSet) result.value;
			RecordFormat recordFormat = new RecordFormat("@");
			recordFormat.appendField(new RecordFieldFormat("IP4C_TYPE.CHANNEL"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.COST_TIME"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.AVG_COST_TIME"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.SUM_COST_TIME"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.FAILED_TASK"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.SUCCESS_TASK"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.SKIP_TASK"));
			// Resets the record set to this format before rows are appended, so its content
			// reflects only this call.
			rs.clear(recordFormat);
			
			TaskExecutorConfig config = TaskExecutorConfig.getIstance();
			// With no config or no options the call still succeeds and returns an empty record
			// set.
			if(config!=null){
				TaskExecutorOption[] taskExecutorOptions = config.getOptions();
				if(taskExecutorOptions!=null){
					for(TaskExecutorOption taskExecutorOption : taskExecutorOptions){
						Record record = rs.append();
						record.getField("CHANNEL").setString(taskExecutorOption.getChannel());
						record.getField("COST_TIME").setNumber(new BigDecimal(taskExecutorOption.getCostTime()));
						// The average comes from getAvgCostTime, so a channel with no finished
						// tasks shows 0.
						record.getField("AVG_COST_TIME").setNumber(new BigDecimal(taskExecutorOption.getAvgCostTime()));
						record.getField("SUM_COST_TIME").setNumber(new BigDecimal(taskExecutorOption.getSumCostTime()));
						record.getField("FAILED_TASK").setNumber(new BigDecimal(taskExecutorOption.getFailedTaskCount()));
						record.getField("SUCCESS_TASK").setNumber(new BigDecimal(taskExecutorOption.getSuccessTaskCount()));
						record.getField("SKIP_TASK").setNumber(new BigDecimal(taskExecutorOption.getSkipTaskCount()));
						record.post();
					}
				}
			}
			return true ;
		}catch(Exception e){
			e.printStackTrace();
			ExceptionFormat.format(e, error);
			return false;
		}
	}


	

}
