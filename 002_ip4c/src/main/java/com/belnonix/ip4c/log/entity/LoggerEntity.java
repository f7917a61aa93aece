/*
 * Carries one log record between callers and the logger service. The waiter's register copies its
 * fields into an IP4C_LOG insert. list1 fills logId, typeCode, level, content, file name and time
 * from query rows, then serialises an array of these entities to JSON. The constructors cover
 * combinations of level, content and type code, adding a task ID, a file name or the
 * generated-document fields, and every field they omit stays null. logId and logTime are set only
 * through setters, because register assigns the ID and time itself instead of reading them from
 * the entity.
 */
package com.belnonix.ip4c.log.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class LoggerEntity {
	//记录ID
	private BigDecimal logId;
	//日志级别
	private String logLevel;
	//日志内容
	private String logContent;
	//任务ID
	private BigDecimal taskId;
	//日志时间
	private Timestamp logTime;
	//耗时
	private BigDecimal costTime;
	//类型
	private String typeCode;
	//生成单据单位
	private BigDecimal genDocUnitId;
	//生成单据类型
	private String genDocType;
	//生成单据号
	private String genDocNum;
	//日志文件名
	private String fileName;


	/**
	 * Used by register(Map) and list1, which then fill the fields through setters.
	 */
	public LoggerEntity(){
		
	}
	
	public LoggerEntity(String logLevel,String logContent){
		this.logLevel = logLevel;
		this.logContent = logContent;
	}
	
	/**
	 * The third argument becomes typeCode, which register writes to TYPE_CODE and getFile uses as
	 * the subdirectory holding the log file.
	 */
	public LoggerEntity(String logLevel,String logContent,String ieType){
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = ieType;
	}
	
	/**
	 * A task ID can also be attached after insertion through updateTaskId; in the list query it
	 * joins IP4C_TASK to bring in the source document columns.
	 */
	public LoggerEntity(String logLevel,String logContent,String ieType,BigDecimal taskId){
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = ieType;
		this.taskId = taskId;
	}
	
	/**
	 * getFile resolves fileName under the configured log path inside the type code directory, so
	 * both values are needed for the file to be viewable.
	 */
	public LoggerEntity(String logLevel,String logContent,String ieType,String fileName){
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = ieType;
		this.fileName = fileName;
	}
	
	/**
	 * In the list query, genDocUnitId joins SYS_UNIT to yield GEN_DOC_UNIT_CODE and
	 * GEN_DOC_UNIT_NAME.
	 */
	public LoggerEntity(String logLevel,String logContent,String ieType,BigDecimal genDocUnitId,String genDocType,String genDocNum){
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = ieType;
		this.genDocUnitId = genDocUnitId;
		this.genDocType = genDocType;
		this.genDocNum = genDocNum;
	}


	public BigDecimal getLogId() { return logId; }


	public void setLogId(BigDecimal logId) {this.logId = logId;}


	public String getLogLevel() {return logLevel;}


	public void setLogLevel(String logLevel) {this.logLevel = logLevel;	}


	public String getLogContent() {return logContent;}


	public void setLogContent(String logContent) {this.logContent = logContent;}


	public BigDecimal getTaskId() {return taskId;}


	public void setTaskId(BigDecimal taskId) {this.taskId = taskId;}


	public Timestamp getLogTime() {	return logTime;	}


	public void setLogTime(Timestamp logTime) {	this.logTime = logTime;}


	public BigDecimal getCostTime() {return costTime;}


	public void setCostTime(BigDecimal costTime) {this.costTime = costTime;}


	public String getTypeCode() {return typeCode;}


	public void setTypeCode(String typeCode) {this.typeCode = typeCode;}


	public BigDecimal getGenDocUnitId() {return genDocUnitId;}


	public void setGenDocUnitId(BigDecimal genDocUnitId) { this.genDocUnitId = genDocUnitId;}


	public String getGenDocType() {return genDocType;}


	public void setGenDocType(String genDocType) {this.genDocType = genDocType;}


	public String getGenDocNum() {return genDocNum;}


	public void setGenDocNum(String genDocNum) {this.genDocNum = genDocNum;}


	public String getFileName() {return fileName;}


	public void setFileName(String fileName) {this.fileName = fileName;}
}
