/*
 * Scheduled server task that runs one channel's exchange through a remote InterfaceTask stub, then
 * adds the run's timing and success and failure counts to this task's shared TaskExecutorOption
 * held by TaskExecutorConfig. The first run of any TaskExecutor builds that config from all the
 * owner's tasks, and later lookups find this task by its name. Any Throwable is logged with the
 * channel and swallowed, so a failed run leaves the counters untouched.
 */
package com.belnonix.ip4c.task;

import com.belnonix.ip4c.task.entity.TaskExecutorOption;
import com.belnonix.ip4c.task.intf.InterfaceTask;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.server.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutor extends Task {
	private static Logger log = LoggerFactory.getLogger(TaskExecutor.class);

	private static final String LOG_FOMART_BEGIN_RUN = "channel [%s] begin run";
	private static final String LOG_FOMART_END_RUN = "channel [%s] end run cost %d ms avgcost %f ms success %d failed %d";

	@Override
	public void run() {
		String channel = this.getParameters().getProperty("CHANNEL");
		String transientZone = this.getParameters().getProperty("TRANSIENT_ZONE");
		// An absent or empty TRANSIENT_ZONE defaults to "T".
		if (transientZone == null || transientZone.length() == 0) {
			transientZone = "T";
		}
		try {
			log.debug(String.format(LOG_FOMART_BEGIN_RUN, channel));
			long costTimeStart = System.currentTimeMillis();
			InterfaceTask exchangeTask = (InterfaceTask) new RMIProxy(getSession()).newStub(InterfaceTask.class);
			VariantHolder<String> errMsg = new VariantHolder<String>();
			VariantHolder<Object> execInfo = new VariantHolder<Object>();
			if (!exchangeTask.execute(new Object[] { channel, transientZone }, execInfo, errMsg)) {
				throw new Exception(errMsg.value);
			}
			// The service answers with an Object[] whose first two elements are the success and
			// failure counts as Integer.
			int successTaskCount = (Integer) ((Object[]) execInfo.value)[0];
			int failedTaskCount = (Integer) ((Object[]) execInfo.value)[1];
			long costTimeEnd = System.currentTimeMillis();
			long costTime = costTimeEnd - costTimeStart;
			// Division is on whole numbers before widening to float: 1000 ms over 3 tasks gives
			// 333.0, and zero tasks gives 0 instead of dividing by zero.
			float avgCostTime = (successTaskCount + failedTaskCount) == 0 ? 0
					: costTime / (successTaskCount + failedTaskCount);

			log.debug(String.format(LOG_FOMART_END_RUN, channel, costTime, avgCostTime, successTaskCount,
					failedTaskCount));
			TaskExecutorOption option = TaskExecutorConfig.getIstance(this).getOption(this);
			// Null when this task's name was not registered, for example when another task had
			// already claimed its channel.
			if (option != null) {
				option.setCostTime(costTime);
				option.setSumCostTime(option.getSumCostTime() + costTime);
				option.setSuccessTaskCount(option.getSuccessTaskCount() + successTaskCount);
				option.setFailedTaskCount(option.getFailedTaskCount() + failedTaskCount);
			}

		} catch (Throwable e) {
			// 如果有例外的话,则我们把例外记录下来.
			log.error(String.format("channel %s error", channel).toString(), e);
		}
	}
}
