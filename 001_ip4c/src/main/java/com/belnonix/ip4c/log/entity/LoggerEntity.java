package com.belnonix.ip4c.log.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Plain holder for one log record with no validation. No constructor sets logId, logTime or
 * costTime, so those stay null until their setters are called. Fields a constructor does not take
 * also stay null.
 */
public class LoggerEntity {

	private BigDecimal	logId;
	private String		logLevel;
	private String		logContent;
	private BigDecimal	taskId;
	private Timestamp	logTime;
	private BigDecimal	costTime;
	private String		typeCode;
	private BigDecimal	genDocUnitId;
	private String		genDocType;
	private String		genDocNum;
	private String		fileName;

	public LoggerEntity() {
		super();
	}

	public LoggerEntity(String logLevel, String logContent) {
		super();
		this.logLevel = logLevel;
		this.logContent = logContent;
	}

	public LoggerEntity(String logLevel, String logContent, String typeCode) {
		super();
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = typeCode;
	}

	/**
	 * This overload and the fileName one differ only in the type of the fourth argument. A bare
	 * null there is ambiguous and will not compile, so the caller has to cast it to BigDecimal or
	 * String.
	 */
	public LoggerEntity(String logLevel, String logContent, String typeCode, BigDecimal taskId) {
		super();
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = typeCode;
		this.taskId = taskId;
	}

	/**
	 * Use this overload for records tied to a file. taskId and the generated-document fields stay
	 * null.
	 */
	public LoggerEntity(String logLevel, String logContent, String typeCode, String fileName) {
		super();
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = typeCode;
		this.fileName = fileName;
	}

	/**
	 * The generated-document unit, type and number are set together here. This constructor leaves
	 * taskId and fileName null.
	 */
	public LoggerEntity(String logLevel, String logContent, String typeCode, BigDecimal genDocUnitId, String genDocType, String genDocNum) {
		super();
		this.logLevel = logLevel;
		this.logContent = logContent;
		this.typeCode = typeCode;
		this.genDocUnitId = genDocUnitId;
		this.genDocType = genDocType;
		this.genDocNum = genDocNum;
	}

	/**
	 * @return the logId
	 */
	public BigDecimal getLogId() {
		return this.logId;
	}

	/**
	 * @param logId
	 *            the logId to set
	 */
	public void setLogId(BigDecimal logId) {
		this.logId = logId;
	}

	/**
	 * @return the logLevel
	 */
	public String getLogLevel() {
		return this.logLevel;
	}

	/**
	 * @param logLevel
	 *            the logLevel to set
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * @return the logContent
	 */
	public String getLogContent() {
		return this.logContent;
	}

	/**
	 * @param logContent
	 *            the logContent to set
	 */
	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	/**
	 * @return the taskId
	 */
	public BigDecimal getTaskId() {
		return this.taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(BigDecimal taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the logTime
	 */
	public Timestamp getLogTime() {
		return this.logTime;
	}

	/**
	 * @param logTime
	 *            the logTime to set
	 */
	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	/**
	 * @return the costTime
	 */
	public BigDecimal getCostTime() {
		return this.costTime;
	}

	/**
	 * @param costTime
	 *            the costTime to set
	 */
	public void setCostTime(BigDecimal costTime) {
		this.costTime = costTime;
	}

	/**
	 * @return the typeCode
	 */
	public String getTypeCode() {
		return this.typeCode;
	}

	/**
	 * @param typeCode
	 *            the typeCode to set
	 */
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * @return the genDocUnitId
	 */
	public BigDecimal getGenDocUnitId() {
		return this.genDocUnitId;
	}

	/**
	 * @param genDocUnitId
	 *            the genDocUnitId to set
	 */
	public void setGenDocUnitId(BigDecimal genDocUnitId) {
		this.genDocUnitId = genDocUnitId;
	}

	/**
	 * @return the genDocType
	 */
	public String getGenDocType() {
		return this.genDocType;
	}

	/**
	 * @param genDocType
	 *            the genDocType to set
	 */
	public void setGenDocType(String genDocType) {
		this.genDocType = genDocType;
	}

	/**
	 * @return the genDocNum
	 */
	public String getGenDocNum() {
		return this.genDocNum;
	}

	/**
	 * @param genDocNum
	 *            the genDocNum to set
	 */
	public void setGenDocNum(String genDocNum) {
		this.genDocNum = genDocNum;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
