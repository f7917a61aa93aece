/*
 * Checks a caller's credentials against the values in SessionConfig and returns an error code, or
 * an empty string when they all match. The four-argument form also rebuilds an MD5 hex signature
 * from the configured secret, token and key plus the caller's timestamp, and compares it with the
 * one supplied.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.config.SessionConfig;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 验签工具类
 */
public class SignUtils {
	
	public static String verify(String sign,String appKey,String appAuthToken,String timestamp){
		//1.验证appKey
		if(!SessionConfig.appKey.equals(appKey)){
			return "C001";
		}
		//2.验证appAuthToken
		if(!SessionConfig.appAuthToken.equals(appAuthToken)){
			return "C002";
		}
		//3.验证签名
		//签名格式为：appSecret＋“app_auth_token”＋appAuthToken＋“app_key”＋appKey＋“timestamp”＋timestamp＋appSecret  
		String text = SessionConfig.appSecret
				+ "app_auth_token" + SessionConfig.appAuthToken
				+ "app_key" + SessionConfig.appKey
				+ "timestamp" + timestamp
				+ SessionConfig.appSecret;
		// The text is encoded with getContentBytes, so the digest depends on the configured
		// charset.
		String newSign=DigestUtils.md5Hex(getContentBytes(text, SessionConfig.charset));
		// md5Hex yields lowercase hex and equals is case-sensitive, so an uppercase or null sign
		// returns C003.
		if(newSign.equals(sign)){
			return "";
		}else{				
			return "C003";
		}		
	}
	
	public static String verify(String appKey,String appAuthToken){
		//1.验证appKey
		if(!SessionConfig.appKey.equals(appKey)){
			return "C001";
		}
		//2.验证appAuthToken
		if(!SessionConfig.appAuthToken.equals(appAuthToken)){
			return "C002";
		}
		return "";
	}
	
	public static byte[] getContentBytes(String content, String charset) {
		// A null or empty charset falls back to the platform default encoding.
		if (charset == null || "".equals(charset)) {
			return content.getBytes();
		}
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset escapes verify as an unchecked exception rather than an error
			// code.
			throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
		}		
	}
	
}
