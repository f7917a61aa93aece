package com.belnonix.ip4c.web.servlet;

import com.alibaba.fastjson.JSON;
import com.belnonix.ip4c.web.service.BaseService;

/** The test web root's service "echo": answers with the elements of the JSON list it gets. */
public class EchoService extends BaseService {

	@Override
	public Object[] execute(Object request) throws Exception {
		return JSON.parseArray((String) request).toArray();
	}
}
