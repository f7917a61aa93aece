/*
 * Holds one task as a mutable bean: its id and run history, source-document references, free-text
 * fields, shop and warehouse ids, and the type settings it belongs to. Fields start as null,
 * except step, which is a primitive and starts at 0; the class has no validation or equality
 * logic, so callers check and compare values themselves.
 */
package com.belnonix.ip4c.task.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class TaskEntity {

	/**
	 * InterfaceReceiveProxyWaiter binds this value as TASK_ID when marking a task done, so it must
	 * be set on every entity a receiver returns for synchronous execution.
	 */
	private BigDecimal taskId;
	private Timestamp regTime;
	private Timestamp execTime;
	/**
	 * The IP4C_TASK update adds to EXEC_TIMES in SQL only, so an entity loaded earlier keeps the
	 * old count.
	 */
	private BigDecimal execTimes;
	/**
	 * The shown code writes "SC" to the PROGRESS column after a successful synchronous run, and
	 * TaskClearWaiter purges rows with "SC" or "CS".
	 */
	private String progress;
	private BigDecimal srcDocUnitId;
	private String srcDocType;
	private String srcDocNum;
	private BigDecimal extDocNum;
	private String msg;
	/**
	 * Test01Waiter prints this value; a null prints as "null".
	 */
	private String remarks;
	private BigDecimal preTaskId;
	private String param;
	private BigDecimal shopId;
	private BigDecimal warehId;
	private String typeCode;
	private String typeName;	
	private String channel;
	private String intf;
	private int step;
	private String status;
	private String multiExec;
	
	public BigDecimal getTaskId() {
		return taskId;
	}
	public void setTaskId(BigDecimal taskId) {
		this.taskId = taskId;
	}
	public Timestamp getRegTime() {
		return regTime;
	}
	public void setRegTime(Timestamp regTime) {
		this.regTime = regTime;
	}
	public Timestamp getExecTime() {
		return execTime;
	}
	public void setExecTime(Timestamp execTime) {
		this.execTime = execTime;
	}
	public BigDecimal getExecTimes() {
		return execTimes;
	}
	public void setExecTimes(BigDecimal execTimes) {
		this.execTimes = execTimes;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public BigDecimal getSrcDocUnitId() {
		return srcDocUnitId;
	}
	public void setSrcDocUnitId(BigDecimal srcDocUnitId) {
		this.srcDocUnitId = srcDocUnitId;
	}
	public String getSrcDocType() {
		return srcDocType;
	}
	public void setSrcDocType(String srcDocType) {
		this.srcDocType = srcDocType;
	}
	public String getSrcDocNum() {
		return srcDocNum;
	}
	public void setSrcDocNum(String srcDocNum) {
		this.srcDocNum = srcDocNum;
	}
	public BigDecimal getExtDocNum() {
		return extDocNum;
	}
	public void setExtDocNum(BigDecimal extDocNum) {
		this.extDocNum = extDocNum;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public BigDecimal getPreTaskId() {
		return preTaskId;
	}
	public void setPreTaskId(BigDecimal preTaskId) {
		this.preTaskId = preTaskId;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public BigDecimal getShopId() {
		return shopId;
	}
	public void setShopId(BigDecimal shopId) {
		this.shopId = shopId;
	}
	public BigDecimal getWarehId() {
		return warehId;
	}
	public void setWarehId(BigDecimal warehId) {
		this.warehId = warehId;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getIntf() {
		return intf;
	}
	public void setIntf(String intf) {
		this.intf = intf;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMultiExec() {
		return multiExec;
	}
	public void setMultiExec(String multiExec) {
		this.multiExec = multiExec;
	}
	

}
