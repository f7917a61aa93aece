/*
 * Runs one batch of interface work each time it is scheduled. It fetches this task's option from
 * the shared TaskExecutorConfig, advances its step and sends the option as a map to the remote
 * InterfaceTask service. It then adds the returned success, failed and skipped counts and the
 * timing to that same option object, so the totals build up across runs. A task with no registered
 * option does nothing, as when it lost a duplicate channel.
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
	private static Logger logger = LoggerFactory.getLogger(TaskExecutor.class);

	@Override
	public void run() {
		TaskExecutorOption option = TaskExecutorConfig.getIstance(this).getOption(this);
		if (option != null) {
			try {
				// The step wraps: once it exceeds MAX_STEP it restarts at 1, otherwise it is
				// incremented. The new value is sent with this call.
				option.setStep(option.getStep() > TaskExecutorConfig.MAX_STEP ? 1 : (option.getStep() + 1));
				// 远程调用
				InterfaceTask intfTask = (InterfaceTask) new RMIProxy(getSession()).newStub(InterfaceTask.class);
				VariantHolder errMessage = new VariantHolder();

				VariantHolder execInfo = new VariantHolder();
				long startTime = System.currentTimeMillis();

				boolean success = intfTask.execute(option.entityToMap(), execInfo, errMessage);
				if (!success) {
					throw new Exception((String) errMessage.value);
				}

				long elapsedTime = System.currentTimeMillis() - startTime;

				// 获取当次返回的成功条数，错误条数，跳过条数
				Object[] status = (Object[]) execInfo.value;
				int successTaskCount = (Integer) status[0];// 成功条数
				int failedTaskCount = (Integer) status[1];// 错误条数
				int skipTaskCount = (Integer) status[2];// 跳过条数

				// 汇总本次统计信息
				long sumcostTime = option.getSumCostTime() + elapsedTime;// 累计耗时
				// A negative sum means the long addition overflowed. Timing then restarts from
				// this run and the step goes back to 1.
				if (sumcostTime < 0) {
					// 累计耗时溢出时重新计时，同时重置step
					sumcostTime = elapsedTime;
					option.setStep(1);
				}
				option.setSumCostTime(sumcostTime);
				option.setCostTime(elapsedTime);
				option.setSuccessTaskCount(successTaskCount + option.getSuccessTaskCount());
				option.setSkipTaskCount(skipTaskCount + option.getSkipTaskCount());
				option.setFailedTaskCount(failedTaskCount + option.getFailedTaskCount());
				logger.info(String.format("run %s", option.toString(), elapsedTime));

			} catch (Throwable e) {
				logger.error(option.toString(), e);
			}
		}
	}
}
