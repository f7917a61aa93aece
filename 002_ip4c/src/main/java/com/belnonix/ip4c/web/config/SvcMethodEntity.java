package com.belnonix.ip4c.web.config;

/**
 * 服务方法: an entry of ip4c-web-method.def, the method name and the class of the BaseService
 * that serves it.
 */
public class SvcMethodEntity
{
	private String method;
	private String className;

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}
}
