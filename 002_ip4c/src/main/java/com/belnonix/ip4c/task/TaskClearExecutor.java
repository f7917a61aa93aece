/*
 * Scheduled server task that asks a remote TaskClear service, reached through an RMI stub on the
 * task's session, to clear with a DAYS option, then logs how long the call took; any failure is
 * caught and logged, never rethrown.
 */
package com.belnonix.ip4c.task;

import com.belnonix.ip4c.task.intf.TaskClear;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.server.Task;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskClearExecutor  extends Task {
	private static Logger log = LoggerFactory.getLogger(TaskClearExecutor.class);
	@Override
	public void run() {
		try {
			long costTimeStart = System.currentTimeMillis();
			String strDays = this.getParameters().getProperty("DAYS");
			BigDecimal days = null;
			// A missing DAYS parameter (a null string makes the BigDecimal constructor throw) or a
			// non-numeric one falls back to 30.
			try {
				days = new BigDecimal(strDays);
			} catch (Exception e) {
				days = new BigDecimal(30);
			}

			TaskClear taskClear = (TaskClear) new RMIProxy(this.getSession()).newStub(TaskClear.class);
			VariantHolder<String> errMsg = new VariantHolder<String>();
			Map<String, Object> options = new HashMap<String, Object>();
			options.put("DAYS", days);

			if (!taskClear.clear(options, errMsg)) {
				throw new Exception(errMsg.value);
			}

			long costTimeEnd = System.currentTimeMillis();

			// Whole seconds, truncated: 2500 ms gives 2.
			long costTime = (costTimeEnd - costTimeStart) / 1000;

			log.info(String.format("执行任务清理共耗时%d秒", costTime));
		} catch (Exception e) {
			log.debug("", e);
		}
	}
}
