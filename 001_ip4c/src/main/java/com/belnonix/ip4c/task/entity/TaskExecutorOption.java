/*
 * Holds one channel's executor settings (channel, maxRow, step) plus running counters of cost time
 * and of successful, failed and skipped tasks. Only the three settings cross the
 * RmiEntitySerialize map form, so counters, delay and costTime stay with the instance that updates
 * them. InterfaceTaskTrackWaiter reads these getters to report per-channel figures.
 */
package com.belnonix.ip4c.task.entity;

import com.belnonix.ip4c.common.utils.RmiEntitySerialize;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutorOption implements RmiEntitySerialize {
	
	private String channel;
	private int maxRow;
	private int step;	
	private long sumCostTime;
	private long failedTaskCount;
	private long successTaskCount;
	private long skipTaskCount;
	private long delay;
	private long costTime;
	
	/**
	 * delay and costTime are not assigned here and keep Java's default of 0.
	 */
	public TaskExecutorOption(){
		sumCostTime = 0;
		successTaskCount = 0;
		failedTaskCount = 0;
		skipTaskCount = 0;
	}
	public TaskExecutorOption(String channel,int maxRow,int step) {
		this.channel = channel;
		this.maxRow = maxRow;
		this.step = step;
		sumCostTime = 0;
		successTaskCount = 0;
		failedTaskCount = 0;
		skipTaskCount = 0;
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
	 * Integer division over successful plus failed tasks, skips excluded; e.g. sumCostTime 1000
	 * with 3 successes, 1 failure and 5 skips gives 1000/4 = 250, and zero finished tasks gives 0
	 * instead of dividing by zero.
	 */
	public long getAvgCostTime(){
		long avgCostTime = 0;
		if(successTaskCount+failedTaskCount!=0){
			avgCostTime = sumCostTime/(successTaskCount+failedTaskCount);
		}
		return avgCostTime;
	}
	@Override
	public void mapToEntity(Map<String, Object> map) {
		this.channel = (String)map.get("channel");
		this.maxRow = (Integer)map.get("maxRow");
		this.step = (Integer)map.get("step");

	}

	@Override
	public Map<String, Object> entityToMap() {
		Map<String,Object> map = new HashMap<String, Object>();
		
		map.put("channel", channel);
		map.put("maxRow", maxRow);
		map.put("step", step);
		return map;
	}
	@Override
	public String toString(){
		long avgCostTime = 0;
		if(successTaskCount+failedTaskCount!=0){
			avgCostTime = sumCostTime/(successTaskCount+failedTaskCount);
		}
		return String.format("channel[%s]maxRow[%d]step[%d]sumCostTime[%d]averageCostTime[%d]success[%d]failed[%d]skip[%d]", channel,maxRow,step,sumCostTime,avgCostTime,successTaskCount,failedTaskCount,skipTaskCount);
	}
	

}
