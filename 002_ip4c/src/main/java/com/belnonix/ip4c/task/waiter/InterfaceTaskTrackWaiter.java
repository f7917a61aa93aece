/*
 * Builds a read-only statistics table from the task executor configuration, with one row per
 * executor option. Each row holds the channel, cost times, and counts of failed, successful and
 * skipped tasks. Nothing is read from the database.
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

/**
 * 任务跟踪：列出各任务执行器的执行统计
 */
public class InterfaceTaskTrackWaiter implements InterfaceTaskTrackHome{
	
	@Override
	public boolean list(Object filter, VariantHolder<Object> list,
			VariantHolder<String> errmsg) throws RemoteException {
		try {
			// A caller may pass an empty holder; a new transient record set is created for it so
			// that the result can be filled in.
			if (list != null && list.value == null) {
				list.value = new TransientRecordSet();
			}
			RecordSet ds = (RecordSet) list.value;
			
			// The field formats use table-qualified names, but the fields are set below by their
			// bare names, such as CHANNEL.
			RecordFormat recordFormat = new RecordFormat("@");
			recordFormat.appendField(new RecordFieldFormat("IP4C_TYPE.CHANNEL"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.COST_TIME"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.AVG_COST_TIME"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.SUM_COST_TIME"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.FAILED_TASK"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.SUCCESS_TASK"));
			recordFormat.appendField(new RecordFieldFormat("IP4C_TASK_TRACK.SKIP_TASK"));
			// Clearing with the format first means the caller gets the column layout even when the
			// early returns below leave the table empty.
			ds.clear(recordFormat);
			
			TaskExecutorConfig config = TaskExecutorConfig.getIstance();
			// A missing configuration or option array is not an error: the method returns true
			// with zero rows.
			if (config == null) {
				return true;
			}
			
			TaskExecutorOption[] taskExecutorOptions = config.getOptions();
			if (taskExecutorOptions == null) {
				return true;
			}
			for (TaskExecutorOption taskExecutorOption : taskExecutorOptions) {
				Record record = ds.append();
				record.getField("CHANNEL").setString(taskExecutorOption.getChannel());
				// Each statistic is wrapped in a BigDecimal because the record fields are set as
				// numbers.
				record.getField("COST_TIME").setNumber(new BigDecimal(taskExecutorOption.getCostTime()));
				record.getField("AVG_COST_TIME").setNumber(new BigDecimal(taskExecutorOption.getAvgCostTime()));
				record.getField("SUM_COST_TIME").setNumber(new BigDecimal(taskExecutorOption.getSumCostTime()));
				record.getField("FAILED_TASK").setNumber(new BigDecimal(taskExecutorOption.getFailedTaskCount()));
				record.getField("SUCCESS_TASK").setNumber(new BigDecimal(taskExecutorOption.getSuccessTaskCount()));
				record.getField("SKIP_TASK").setNumber(new BigDecimal(taskExecutorOption.getSkipTaskCount()));
				// Posting the row commits the appended record into the set before the next one is
				// added.
				record.post();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionFormat.format(e, errmsg);
			return false;
		}
		return true;
	}

}
