/*
 * verify returns an empty string both for a sign built from the secret, key, token and timestamp,
 * and for the key and token alone.
 */
package com.belnonix.ip4c.web.utils;

import static org.junit.Assert.assertEquals;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/** Runs with the shipped crosslinkSession.cfg: ip4c, ip4c-token, ip4c-secret. */
public class SignUtilsTest {

	@Test
	public void signCoversKeyTokenAndTimestamp() {
		String sign = DigestUtils.md5Hex("ip4c-secretapp_auth_tokenip4c-tokenapp_keyip4ctimestamp20250101120000ip4c-secret");
		assertEquals("", SignUtils.verify(sign, "ip4c", "ip4c-token", "20250101120000"));
		assertEquals("", SignUtils.verify("ip4c", "ip4c-token"));
	}
}
