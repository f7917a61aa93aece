/*
 * Stand-in for the host: decrypts a password kept in a configuration file. The stand-in keeps
 * passwords as plain text, so the text comes back as given.
 */
package com.evangelsoft.econnect.util;

public class Encrypter {

	public static String decrypt(String text) {
		return text;
	}
}
