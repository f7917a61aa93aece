/*
 * Builds the version string from three constants, giving "MAJOR.MINOR.BUILD", for example
 * "1.1.2019.12.30".
 */
package com.belnonix.ip4c;

public class Version {

	public static final String MAJOR = "1";
	public static final String MINOR = "1";
	public static final String BUILD = "2019.12.30";

	/**
	 * 
	 * <p>返回版本号</p> 
	 * @return
	 */
	public static String getVersion() {
		return String.format("%s.%s.%s", MAJOR, MINOR, BUILD);
	}
}
