/*
 * Handles signed service calls made over POST. execute reads six named parameters and requires
 * each one to be non-empty. It then verifies the sign against the key, token and timestamp, checks
 * that the method is registered, and creates the mapped BaseService class by reflection to run it.
 * doPost turns the result, or any exception thrown on the way, into a BaseResponse and writes it
 * as JSON.
 */
package com.belnonix.ip4c.web.servlet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.belnonix.ip4c.web.config.SessionConfig;
import com.belnonix.ip4c.web.config.SvcMethodConfig;
import com.belnonix.ip4c.web.entity.BaseResponse;
import com.belnonix.ip4c.web.service.BaseService;
import com.belnonix.ip4c.web.types.CommonException;
import com.belnonix.ip4c.web.utils.RequestUtils;
import com.belnonix.ip4c.web.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 服务分发: checks the parameters and the sign, then calls the BaseService that
 * ip4c-web-method.def names for the method. data comes as a parameter or as the request body.
 */
public class SvcServlet extends HttpServlet {

	/**
	 * Parameters are checked in this order, so the first missing one is the one named in the C006
	 * message. data comes last, so the body is read only when the other parameters were present.
	 */
	private static final String[] PARAMS = { "app_key", "app_auth_token", "method", "timestamp", "sign", "data" };

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		BaseResponse answer;
		try {
			answer = execute(request);
		} catch (JSONException e) {
			// This catch comes before the general one, so a JSONException raised while executing
			// gets code C007. Any other exception is reported under C000 with the exception's own
			// message.
			answer = fail(CommonException.CODE_C007, CommonException.MSG_C007);
		} catch (Exception e) {
			answer = fail(CommonException.CODE_C000, e.getMessage());
		}
		// The response declares the same charset that was used to decode the request.
		response.setContentType("application/json;charset=" + SessionConfig.charset);
		response.getWriter().write(JSON.toJSONString(answer));
	}

	private BaseResponse execute(HttpServletRequest request) throws Exception {
		// The encoding must be set before the first getParameter call, or the servlet container
		// may already have decoded the parameters with its default.
		request.setCharacterEncoding(SessionConfig.charset);
		Map<String, String> params = new HashMap<String, String>();
		for (String name : PARAMS) {
			String value = request.getParameter(name);
			// Only data falls back to the raw body, decoded with the session charset. An empty
			// body then fails the emptiness check below, exactly like a missing parameter.
			if (value == null && "data".equals(name)) {
				value = new String(RequestUtils.getInputStreamBytes(request.getInputStream()), SessionConfig.charset);
			}
			if (StringUtils.isEmpty(value)) {
				return fail(CommonException.CODE_C006, String.format(CommonException.MSG_C006, name));
			}
			params.put(name, value);
		}
		// An empty code means the sign passed. The method lookup runs only after that, so a bad
		// sign reports its own code rather than C004.
		String code = SignUtils.verify(params.get("sign"), params.get("app_key"), params.get("app_auth_token"), params.get("timestamp"));
		if (code.length() == 0 && !SvcMethodConfig.getIstance().exists(params.get("method"))) {
			code = CommonException.CODE_C004;
		}
		if (code.length() > 0) {
			return fail(code, CommonException.getMsg(code));
		}
		String className = SvcMethodConfig.getIstance().getMethodClass(params.get("method")).getClassName();
		// A new service is created for each call through its no-argument constructor. A class that
		// is missing or is not a BaseService throws here and ends as a C000 response.
		BaseService service = (BaseService) Class.forName(className).newInstance();
		BaseResponse answer = new BaseResponse();
		answer.setIsSuccess("T");
		answer.setData(service.execute(params.get("data")));
		return answer;
	}

	private static BaseResponse fail(String code, String message) {
		BaseResponse answer = new BaseResponse();
		answer.setIsSuccess("F");
		answer.setCode(code);
		answer.setMessage(message);
		return answer;
	}
}
