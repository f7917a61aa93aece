package com.belnonix.ip4c.web.servlet;

import com.belnonix.ip4c.web.service.BaseService;

/** The test web root's service "echo": answers with the data it gets. */
public class EchoService extends BaseService {

	@Override
	public Object[] execute(Object request) throws Exception {
		return new Object[] { request };
	}
}
