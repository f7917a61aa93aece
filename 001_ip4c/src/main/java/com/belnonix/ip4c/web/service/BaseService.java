package com.belnonix.ip4c.web.service;

/**
 * 基础服务
 *
 */
public abstract class BaseService {

	/**
	 * 服务执行
	 * @throws Exception
	 */
	public abstract Object[] execute(Object request) throws Exception;
}
