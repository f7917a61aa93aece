/*
 * Checks that SignUtils.verify returns an empty string for a matching MD5 signature and C003 once
 * the signed data changes.
 */
package com.belnonix.ip4c.web.utils;

import static org.junit.Assert.assertEquals;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/** Runs with the test web root's crosslinkSession.cfg: key, token, secret. */
public class SignUtilsTest {

	@Test
	public void signCoversKeyTokenTimestampAndData() {
		String sign = DigestUtils.md5Hex("secretapp_auth_tokentokenapp_keykeytimestamp20240101data[1]secret");
		assertEquals("", SignUtils.verify(sign, "[1]", "key", "token", "20240101"));
		assertEquals("C003", SignUtils.verify(sign, "[2]", "key", "token", "20240101"));
	}
}
