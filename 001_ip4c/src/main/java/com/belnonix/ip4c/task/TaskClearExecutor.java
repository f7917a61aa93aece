/*
 * Runs one cleanup pass: it reads the DAYS parameter, sends it in a condition map to the remote
 * TaskClear service through an RMI stub on this task's session, and logs how many seconds the pass
 * took. A false return becomes an exception carrying the service's error text, which the outer
 * catch logs at debug level.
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

public class TaskClearExecutor extends Task {

	private static Logger logger = LoggerFactory.getLogger(TaskClearExecutor.class);

	@Override
	public void run() {
		try {
			long startTime = System.currentTimeMillis();
			String strDays = getParameters().getProperty("DAYS");
			BigDecimal days = null;
			try {
				days = new BigDecimal(strDays);
			} catch (Exception e) {
				// A missing or non-numeric DAYS (null or "abc") makes the BigDecimal constructor
				// throw, so the pass falls back to 30 days.
				days = new BigDecimal(30);// 默认清除30天前的任务
			}
			TaskClear taskClear = (TaskClear) new RMIProxy(getSession()).newStub(TaskClear.class);
			VariantHolder errMessage = new VariantHolder();

			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("DAYS", days);

			if (!taskClear.clear(condition, errMessage)) {
				throw new Exception((String) errMessage.value);
			}

			// Integer division truncates, so a 1999 ms run is logged as 1 second.
			long costTime = (System.currentTimeMillis() - startTime) / 1000;
			logger.info(String.format("执行任务清理共耗时%d秒", costTime));

		} catch (Exception e) {
			logger.debug("", e);
		}
	}

}
