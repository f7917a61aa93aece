package com.belnonix.ip4c.web.entity;

/**
 * 服务应答: isSuccess is "T" on success, else "F" with an error code of CommonException and its
 * message; data is what the service returned.
 */
public class BaseResponse {

	private String isSuccess;
	private String code;
	private String message;
	private Object data;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
