/*
 * Shared string constants: a prefix, a separator for serialized strings, and the configuration
 * file names that Configure resolves.
 */
package com.belnonix.ip4c.common.types;

public interface Constants {
	public static final String IP4C_PRE = "IP4C_";
	//EC串分隔符
	public static final String IP4C_SEPARATOR_SERIALIZE = "#$%^!";
	
	//文件配置信息常量
	public static final String IP4C_FILE_CONFIG = "ip4c.cfg";	
	public static final String IP4C_FILE_CONFIG_DEF = "ip4c.def";	
	public static final String IP4C_FILE_WEB_METHOD_DEF = "ip4c-web-method.def";	
}
