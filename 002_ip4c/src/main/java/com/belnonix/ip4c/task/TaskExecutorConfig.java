/*
 * Builds, once per JVM, a table of TaskExecutorOption objects keyed by task name, one for each
 * TaskExecutor task in the owner's task list with a distinct channel, and hands it to running
 * tasks for reading and accumulating statistics. getIstance(Task) creates the singleton with
 * double-checked locking on the volatile instance field, while the no-argument getIstance only
 * returns what exists, null before the first call. The table is static and filled by the
 * constructor, so the ownerTask of the first call decides its contents and later arguments are
 * ignored.
 */
package com.belnonix.ip4c.task;

import com.belnonix.ip4c.task.entity.TaskExecutorOption;
import com.evangelsoft.econnect.server.Task;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutorConfig {
	private static volatile TaskExecutorConfig instance;

	public TaskExecutorConfig(Task ownerTask) {
		initTaskExecutorConfig(ownerTask);
	}

	public static TaskExecutorConfig getIstance(Task ownerTask) {
		if (instance == null) {
			synchronized (TaskExecutorConfig.class) {
				if (instance == null) {
					instance = new TaskExecutorConfig(ownerTask);
				}
			}
		}
		return instance;
	}

	public static TaskExecutorConfig getIstance() {
		return instance;
	}

	private static Hashtable<String, TaskExecutorOption> taskExecutorOptions = null;

	public static final int BATCH_EXEC_MAX_ROW = 100;
	public static final int MAX_STEP = 1000000;
	private static Logger log = LoggerFactory.getLogger(TaskExecutorConfig.class);

	private void initTaskExecutorConfig(Task ownerTask) {
		taskExecutorOptions = new Hashtable<String, TaskExecutorOption>();

		List<String> channels = new ArrayList<String>();
		Hashtable<String, Task> tasks = ownerTask.getOwner().getTasks();
		Set<String> taskNames = tasks.keySet();
		for (String taskName : taskNames) {
			Task task = tasks.get(taskName);
			// Matches the exact class name, so subclasses of TaskExecutor are not picked up.
			if (task.getClass().getName().equals(TaskExecutor.class.getName())) {
				String channel = task.getParameters().getProperty("CHANNEL");
				String strBatchExecMaxRow = task.getParameters().getProperty("BATCH_EXEC_MAX_ROW");
				int batchExecMaxRow = BATCH_EXEC_MAX_ROW;
				// Without BATCH_EXEC_MAX_ROW the batch size is 100; a non-numeric value throws
				// NumberFormatException out of the constructor.
				if (!StringUtils.isEmpty(strBatchExecMaxRow)) {
					batchExecMaxRow = Integer.valueOf(strBatchExecMaxRow);
				}

				// A channel already taken by a task met earlier in key-set iteration order is
				// logged, and this task gets no option, so getOption returns null for it.
				if (channels.indexOf(channel) >= 0) {
					log.error(String.format("task[%s] channel[%s] already bind", task.getName(), channel));
					continue;
				}
				// 01加入到CHANNELS中
				channels.add(channel);
				TaskExecutorOption exchangeTaskExecutorOption = new TaskExecutorOption(channel, batchExecMaxRow, 0);
				taskExecutorOptions.put(taskName, exchangeTaskExecutorOption);
			}
		}

		log.info(optionsDescription());
	}

	private String optionsDescription() {
		StringBuilder sb = new StringBuilder("TaskExecutor{\n");
		Iterator<String> iterator = taskExecutorOptions.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			TaskExecutorOption value = taskExecutorOptions.get(key);
			sb.append(value.toString() + "\n");
		}
		sb.append("}");
		return sb.toString();
	}

	public TaskExecutorOption getOption(Task ownerTask) {
		String ownerTaskName = ownerTask.getName();
		// Lookup is by task name, the same key used when the table was filled.
		return taskExecutorOptions.get(ownerTaskName);
	}

	public TaskExecutorOption[] getOptions() {
		// Null until the singleton has been created.
		if (taskExecutorOptions != null) {
			return taskExecutorOptions.values().toArray(new TaskExecutorOption[taskExecutorOptions.size()]);
		}

		return null;
	}
}
