/*
 * Loads the session and app settings into static fields once, when the class is first initialised.
 * It finds the web root from the class path, reads crosslinkSession.cfg from there, decrypts the
 * password and applies defaults. Every failure is only logged, so class initialisation still
 * succeeds and fields not yet read stay null.
 */
package com.belnonix.ip4c.web.config;

import com.evangelsoft.econnect.util.Encrypter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionConfig
{
	private static Logger logger = LoggerFactory.getLogger(SessionConfig.class);

	/**
	 * crosslink用户名
	 */
	public static String crosslinkUser;
	/**
	 * crosslink密码
	 */
	public static String crosslinkPassword;
	/**
	 * crosslink代理名称文件名
	 */
	public static String crosslinkAgentFileName;
	/**
	 * crosslink session配置文件名
	 */
	public static String crosslinkSessionConfigFileName = "crosslinkSession.cfg";
	/**
	 * app_key
	 */
	public static String appKey;
	/**
	 * app_auth_token
	 */
	public static String appAuthToken;
	/**
	 * app_secret
	 */
	public static String appSecret;
	/**
	 * 编码 默认UTF-8
	 */
	public static String charset;

	static
	{
		// For a classPath of "/app/WEB-INF/classes/", lastIndexOf returns 4 and +1 gives 5, so
		// webPath is "/app/". Replacing %20 restores spaces that are URL-escaped in the path.
		String classPath = SessionConfig.class.getClassLoader().getResource("").getPath().replace("%20", " ");
		String webPath = classPath.substring(0, classPath.lastIndexOf("/WEB-INF/classes") + 1);

		logger.info("classPath=" + classPath);
		logger.info("webPath=" + webPath);

		// Without "/WEB-INF/classes" in the path, lastIndexOf is -1 and +1 yields 0, so webPath is
		// empty; the location of log4j.properties is tried instead.
		if (webPath.length() == 0) {// websphere的路径获取不同
			logger.info("not tomcat server,websphere");
			classPath = SvcMethodConfig.class.getClassLoader().getResource("log4j.properties").getPath()
					.replace("%20", " ");
			webPath = classPath.substring(0, classPath.lastIndexOf("/WEB-INF/classes") + 1);

			logger.info("classPath=" + classPath);
			logger.info("webPath=" + webPath);
		}

		try
		{
			InputStream is = new FileInputStream(webPath + crosslinkSessionConfigFileName);
			Properties prop = new Properties();
			try {
				prop.load(is);
			} finally {
				is.close();
			}

			crosslinkUser = prop.getProperty("user");
			// The stored password is encrypted, and the field holds the decrypted value.
			crosslinkPassword = Encrypter.decrypt(prop.getProperty("password"));
			crosslinkAgentFileName = prop.getProperty("agentFileName");
			appKey = prop.getProperty("app_key");
			appAuthToken = prop.getProperty("app_auth_token");
			appSecret = prop.getProperty("app_secret");
			charset = prop.getProperty("charset");

			// These checks run after every field is assigned, so a blank key throws here, before
			// the charset and agent defaults below are applied; the catch only logs.
			if (StringUtils.isBlank(appKey)) {
				throw new Exception("appKey not define");
			}
			if (StringUtils.isBlank(appAuthToken)) {
				throw new Exception("appToken not define");
			}
			if (StringUtils.isBlank(appSecret)) {
				throw new Exception("appSecret not define");
			}
			if (StringUtils.isBlank(charset)) {
				charset = "utf-8";
			}
			if (StringUtils.isBlank(crosslinkAgentFileName)) {
				crosslinkAgentFileName = "WEB";
			}
		}
		catch (FileNotFoundException e)
		{
			// Only the class path is logged, not the full file path that was tried.
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("classPath=");
			sBuilder.append(classPath + "\n");
			logger.error("FileNotFoundException:" + sBuilder.toString());
		}
		catch (IOException e)
		{
			logger.error("IOException:", e);
		}
		catch (Exception e)
		{
			logger.error("Exception:", e);
		}
	}

}
