package com.belnonix.ip4c.web.http;

import java.util.Map;

/**
 * HTTP请求: the URL, the method (GET, POST) and the parameters to send.
 */
public class HttpRequest {

	private String url;
	private String method;
	private Map<String, String> params;

	public HttpRequest(String url, String method, Map<String, String> params) {
		this.url = url;
		this.method = method;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
