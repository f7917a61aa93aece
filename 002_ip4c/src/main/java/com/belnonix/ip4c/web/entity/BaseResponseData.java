package com.belnonix.ip4c.web.entity;

/**
 * 响应数据: 每个请求的校验结果. Ip4cValidator fills an empty slot with a new instance of the
 * array's component type, so subclasses keep a public no-arg constructor.
 */
public class BaseResponseData {

	private String isSuccess;
	private String code;
	private String message;
	/**
	 * The request's key field values, joined with ";".
	 */
	private String outNum;

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOutNum() {
		return outNum;
	}

	public void setOutNum(String outNum) {
		this.outNum = outNum;
	}
}
