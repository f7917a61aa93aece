/*
 * Sends HTTP requests through one shared client. execute builds a RequestBuilder request from the
 * HttpRequest's method, URL and parameter map, runs it, and reads the whole response body as UTF-8
 * text before closing the response.
 */
package com.belnonix.ip4c.web.http;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP提交: sends a request's parameters in UTF-8 (a POST sends them as a form) and returns the
 * response body.
 */
public class HttpSubmit {

	/**
	 * There is one instance per class loader, so every caller shares the single default client
	 * below.
	 */
	private static final HttpSubmit instance = new HttpSubmit();

	private final CloseableHttpClient httpClient = HttpClients.createDefault();

	public static HttpSubmit getInstance() {
		return instance;
	}

	public String execute(HttpRequest request) throws IOException {
		RequestBuilder builder = RequestBuilder.create(request.getMethod()).setUri(request.getUrl()).setCharset(Consts.UTF_8);
		// A null parameter map throws here. An empty map sends the request with no parameters.
		for (Map.Entry<String, String> param : request.getParams().entrySet()) {
			builder.addParameter(param.getKey(), param.getValue());
		}
		CloseableHttpResponse response = httpClient.execute(builder.build());
		try {
			return EntityUtils.toString(response.getEntity(), Consts.UTF_8);
		} finally {
			// Closing in finally releases the response even when reading the body fails.
			response.close();
		}
	}
}
