/*
 * Holds one channel's executor settings (batch size maxRow, step, delay) together with running
 * statistics: last and total cost time and success, failure and skip counts. TaskExecutorConfig
 * creates one per channel and TaskExecutor adds each run's figures to it, while the average is
 * derived on demand rather than stored. Only the three settings pass through the map form used by
 * RmiEntitySerialize, so statistics are not carried across that conversion.
 */
package com.belnonix.ip4c.task.entity;

import com.belnonix.ip4c.common.utils.RmiEntitySerialize;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutorOption implements RmiEntitySerialize {
	private String channel;
	private int maxRow;
	private int step;
	private long delay;
	private long sumCostTime;
	private long costTime;
	private long failedTaskCount;
	private long successTaskCount;
	private long skipTaskCount;

	/**
	 * Leaves channel null and the settings at zero; counters start at zero.
	 */
	public TaskExecutorOption() {
		this.sumCostTime = 0;
		this.successTaskCount = 0;
		this.failedTaskCount = 0;
		this.skipTaskCount = 0;

	}

	public TaskExecutorOption(String channel, int maxRow, int step) {
		this.channel = channel;
		this.maxRow = maxRow;
		this.step = step;
		this.sumCostTime = 0;
		this.successTaskCount = 0;
		this.failedTaskCount = 0;
		this.skipTaskCount = 0;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public long getSumCostTime() {
		return sumCostTime;
	}

	public void setSumCostTime(long sumCostTime) {
		this.sumCostTime = sumCostTime;
	}

	public long getFailedTaskCount() {
		return failedTaskCount;
	}

	public void setFailedTaskCount(long failedTaskCount) {
		this.failedTaskCount = failedTaskCount;
	}

	public long getSuccessTaskCount() {
		return successTaskCount;
	}

	public void setSuccessTaskCount(long successTaskCount) {
		this.successTaskCount = successTaskCount;
	}

	public long getSkipTaskCount() {
		return skipTaskCount;
	}

	public void setSkipTaskCount(long skipTaskCount) {
		this.skipTaskCount = skipTaskCount;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	/**
	 * Integer division of total cost by the success plus failure count: 1000 over 3 gives 333, and
	 * with no tasks it returns 0.
	 */
	public long getAvgCostTime() {
		long averageCostTime = 0;
		if (successTaskCount + failedTaskCount != 0) {
			averageCostTime = sumCostTime / (successTaskCount + failedTaskCount);
		}
		return averageCostTime;
	}

	@Override
	public String toString() {
		// Same average as getAvgCostTime, computed inline for the log line.
		long averageCostTime = 0;
		if (successTaskCount + failedTaskCount != 0) {
			averageCostTime = sumCostTime / (successTaskCount + failedTaskCount);
		}
		return String.format(
				"channel[%s]maxRow[%d]step[%d]sumCostTime[%d]averageCostTime[%d]"
						+ "success[%d]failed[%d]skip[%d]",
				channel, maxRow, step, sumCostTime, averageCostTime, successTaskCount, failedTaskCount, skipTaskCount);
	}

	@Override
	public void mapToEntity(Map<String, Object> map) {
		// Unboxing throws NullPointerException if maxRow or step is missing from the map.
		channel = (String) map.get("channel");
		maxRow = (Integer) map.get("maxRow");
		step = (Integer) map.get("step");
	}

	@Override
	public Map<String, Object> entityToMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channel", channel);
		map.put("maxRow", maxRow);
		map.put("step", step);
		return map;
	}
}
