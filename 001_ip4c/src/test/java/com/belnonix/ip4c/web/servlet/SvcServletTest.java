/*
 * Starts Jetty on a free port with SvcServlet mapped to /ip4c-websvc/svc, posts form calls through
 * HttpSubmit and parses each JSON answer into a BaseResponse. A good call answers T with the
 * echoed data; each broken call answers F with its own code and message.
 */
package com.belnonix.ip4c.web.servlet;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belnonix.ip4c.web.entity.BaseResponse;
import com.belnonix.ip4c.web.http.HttpRequest;
import com.belnonix.ip4c.web.http.HttpSubmit;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service in a Jetty of its own, with the shipped crosslinkSession.cfg and the test web
 * root's methods: echo (EchoService) and broken (a class that does not exist).
 */
public class SvcServletTest {

	private static Server jetty;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; the URL below reads the bound port from the
		// first connector.
		jetty = new Server(0);
		new ServletContextHandler(jetty, "/ip4c-websvc").addServlet(SvcServlet.class, "/svc");
		jetty.start();
		url = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/ip4c-websvc/svc";
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
	}

	/** Posts a correctly signed call of echo with data [1], with one parameter replaced or left out (null). */
	private static BaseResponse post(String name, String value) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "ip4c");
		params.put("app_auth_token", "ip4c-token");
		params.put("method", "echo");
		params.put("timestamp", "20250101120000");
		// The MD5 of the secret, then app_auth_token, app_key and timestamp each as name and value
		// in name order, then the secret again; method and data are not part of it.
		params.put("sign", DigestUtils.md5Hex("ip4c-secretapp_auth_tokenip4c-tokenapp_keyip4ctimestamp20250101120000ip4c-secret"));
		params.put("data", "[1]");
		if (value == null) {
			params.remove(name);
		} else {
			params.put(name, value);
		}
		return JSON.parseObject(HttpSubmit.getInstance().execute(new HttpRequest(url, "POST", params)), BaseResponse.class);
	}

	private static void assertFails(String code, String message, BaseResponse answer) {
		assertEquals("F", answer.getIsSuccess());
		assertEquals(code, answer.getCode());
		assertEquals(message, answer.getMessage());
	}

	@Test
	public void aConfiguredServiceAnswers() throws Exception {
		BaseResponse answer = post("data", "[1]");
		assertEquals("T", answer.getIsSuccess());
		assertEquals(JSONArray.parseArray("[1]"), answer.getData());
	}

	@Test
	public void dataMissingFromParametersAndBodyIsC006() throws Exception {
		assertFails("C006", "参数data不能为空", post("data", null));
	}

	@Test
	public void aWrongKeyTokenSignOrMethodAnswersItsCode() throws Exception {
		// app_key is also covered by the sign, yet the answer is C001, so the key is checked
		// before the sign.
		assertFails("C001", "APP_KEY不正确", post("app_key", "other"));
		assertFails("C002", "APP_AUTH_TOKEN不正确", post("app_auth_token", "other"));
		assertFails("C003", "签名错误", post("timestamp", "20250101120001"));
		// method is not signed, so the sign still holds and the call fails only on the method
		// lookup.
		assertFails("C004", "不支持的方法", post("method", "other"));
	}

	@Test
	public void dataTheServiceCannotParseIsC007() throws Exception {
		assertFails("C007", "data解析错误", post("data", "[1"));
	}

	@Test
	public void anyOtherFailureIsC000WithItsMessage() throws Exception {
		// The C000 message carries the full name of the class that could not be found.
		assertFails("C000", "com.belnonix.ip4c.web.servlet.NoSuchService", post("method", "broken"));
	}
}
