/*
 * Keeps one table of options, keyed by task name, for every task under the owner whose class is
 * exactly TaskExecutor. The first getIstance(Task) call loads the table from that task's owner,
 * and later calls return the same instance. The parameterless getIstance returns null until that
 * first call. TaskExecutor changes these option objects after loading, so the table also holds the
 * running totals.
 */
package com.belnonix.ip4c.task;

import com.belnonix.ip4c.task.entity.TaskExecutorOption;
import com.evangelsoft.econnect.server.Task;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutorConfig {

	private static volatile TaskExecutorConfig instance;
	private static Hashtable<String, TaskExecutorOption> options = null;
	public static final int BATCH_EXEC_MAX_ROW = 100;// 默认每批执行的最大行数
	public static final int MAX_STEP = 1000000;// 超过此执行次数后step重新从1开始
	private static Logger logger = LoggerFactory.getLogger(TaskExecutorConfig.class);

	public TaskExecutorConfig(Task task) {
		loadOptions(task);
	}

	/**
	 * Double-checked locking on the volatile field means that concurrent first calls through
	 * getIstance construct only one instance.
	 */
	public static TaskExecutorConfig getIstance(Task task) {
		if (instance == null) {
			synchronized (TaskExecutorConfig.class) {
				if (instance == null) {
					instance = new TaskExecutorConfig(task);
				}
			}
		}
		return instance;
	}

	public static TaskExecutorConfig getIstance() {
		return instance;
	}

	/**
	 * 加载特定的全部TaskExecutor任务配置参数
	 */
	private void loadOptions(Task task) {
		options = new Hashtable<String, TaskExecutorOption>();
		List<String> channels = new ArrayList<String>();
		Hashtable<String, Task> allTasks = task.getOwner().getTasks();
		for (String taskName : allTasks.keySet()) {
			Task currentTask = allTasks.get(taskName);
			// The class names are compared for exact equality, so subclasses of TaskExecutor get
			// no option.
			if (!currentTask.getClass().getName().equals(TaskExecutor.class.getName()))
				continue;
			String channel = currentTask.getParameters().getProperty("CHANNEL");
			String strBatchExecMaxRow = currentTask.getParameters().getProperty("BATCH_EXEC_MAX_ROW");
			int batchExecMaxRow = BATCH_EXEC_MAX_ROW;
			// A blank value keeps the default of 100. A non-numeric value throws
			// NumberFormatException out of loading.
			if (!StringUtils.isEmpty(strBatchExecMaxRow))
				batchExecMaxRow = Integer.valueOf(strBatchExecMaxRow);
			// Only the first task with a given channel, in the hashtable's key order, gets an
			// option. A later task with the same channel is logged and skipped, so its run does
			// nothing.
			if (channels.indexOf(channel) >= 0) {
				logger.error(String.format("task[%s] channel[%s] already bind", currentTask.getName(), channel));
				continue;
			}

			channels.add(channel);
			options.put(taskName, new TaskExecutorOption(channel, batchExecMaxRow, 0));
		}

		logger.info(describeOptions());
	}

	private String describeOptions() {
		StringBuilder sb = new StringBuilder("TaskExecutor{\n");
		for (String key : options.keySet()) {
			TaskExecutorOption option = options.get(key);
			sb.append(String.format("%s\n", option.toString()));
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 获取指定任务的执行参数
	 */
	public TaskExecutorOption getOption(Task task) {
		String taskName = task.getName();
		return options.get(taskName);
	}

	public TaskExecutorOption[] getOptions() {
		// This returns null only if no instance has loaded yet. Otherwise it returns a snapshot
		// array of the option objects.
		if (options != null)
			return options.values().toArray(new TaskExecutorOption[options.size()]);
		return null;
	}

}
