/*
 * Pairs each error code with its Chinese message as string constants, and getMsg maps a code back
 * to its message.
 */
package com.belnonix.ip4c.web.types;

public class CommonException 
{
	public static final String CODE_C000 = "C000";
	public static final String MSG_C000 = "未知错误";
	
	/// <comment>APP_KEY不正确</comment>
	public static final String CODE_C001 = "C001";
	public static final String MSG_C001 = "APP_KEY不正确";
	
	/// <comment>APP_AUTH_TOKEN不正确</comment>
	public static final String CODE_C002 = "C002";
	public static final String MSG_C002 = "APP_AUTH_TOKEN不正确";
	
	/// <comment>签名错误</comment>
	public static final String CODE_C003 = "C003";
	public static final String MSG_C003 = "签名错误";
	
	public static final String CODE_C004 = "C004";
	public static final String MSG_C004 = "不支持的方法";
	
	/// <comment>数据校验错误</comment>
	public static final String CODE_C005 = "C005";
	public static final String MSG_C005 = "数据校验错误";
	
	/// <comment>参数%s不能为空</comment>
	public static final String CODE_C006 = "C006";
	/**
	 * Holds a %s specifier for String.format, to be filled with the parameter name.
	 */
	public static final String MSG_C006 = "参数%s不能为空";
	
	/// <comment>data解析错误</comment>
	public static final String CODE_C007 = "C007";
	public static final String MSG_C007 = "data解析错误";
	
	/**
	 * Compares using equals on each constant, so a null code matches nothing. Only C000 through
	 * C005 resolve; any other code, C006 and C007 included, reaches the final throw.
	 */
	public static String getMsg(String code) throws Exception
	{
		if(CODE_C000.equals(code))
		{
			return MSG_C000;
		}
		else if(CODE_C001.equals(code))
		{
			return MSG_C001;
		}
		else if(CODE_C002.equals(code))
		{
			return MSG_C002;
		}
		else if(CODE_C003.equals(code))
		{
			return MSG_C003;
		}
		else if(CODE_C004.equals(code))
		{
			return MSG_C004;
		}
		else if(CODE_C005.equals(code))
		{
			return MSG_C005;
		}
		else
		{
			// The exception message embeds the unmatched code, so C009 gives 未知错误:C009.
			throw new Exception(String.format("未知错误:%s", code));
		}
	}
}
