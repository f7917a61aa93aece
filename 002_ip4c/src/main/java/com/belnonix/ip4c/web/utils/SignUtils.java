/*
 * Checks a caller's app key, auth token and optionally an MD5 signature against the values in
 * SessionConfig. It returns an empty string on success, or the code of the first failed check:
 * C001 for key, C002 for token, C003 for signature. Comparisons go through matches, which compares
 * UTF-8 bytes with MessageDigest.isEqual.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.config.SessionConfig;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;

public class SignUtils {

    public static String verify(String sign, String data, String appKey, String appToken, String timestamp) {

        if (!matches(SessionConfig.appKey, appKey)) {
            return "C001";
        }

        if (!matches(SessionConfig.appAuthToken, appToken)) {
            return "C002";
        }

        // The signed text is the secret, then each label followed by its value in the fixed order
        // app_auth_token, app_key, timestamp, data, then the secret again; e.g. timestamp "1" and
        // data "x" contribute "timestamp1datax". Changing the order or labels changes every
        // signature.
        String text = SessionConfig.appSecret + "app_auth_token" + SessionConfig.appAuthToken + "app_key" + SessionConfig.appKey + "timestamp" + timestamp + "data" + data + SessionConfig.appSecret;
        // md5Hex yields lowercase hex, and the comparison is byte-exact, so a sign sent in
        // uppercase gives C003.
        String mysign = DigestUtils.md5Hex(getContentBytes(text, SessionConfig.charset));
        if (matches(mysign, sign)) {
            return "";
        } else {
            return "C003";
        }
    }

    public static String verify(String appKey, String appToken) {

        if (!matches(SessionConfig.appKey, appKey)) {
            return "C001";
        }

        if (!matches(SessionConfig.appAuthToken, appToken)) {
            return "C002";
        }

        return "";
    }

    private static boolean matches(String expected, String actual) {
        byte[] expectedBytes = expected.getBytes(StandardCharsets.UTF_8);
        // A null actual value is a mismatch; expected must be non-null, because getBytes is called
        // on it first.
        if (actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expectedBytes, actual.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] getContentBytes(String content, String charset) {

        // A null or empty charset falls back to the platform default encoding.
        if (charset == null || "".equals(charset)) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }

}
