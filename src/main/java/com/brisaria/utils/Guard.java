/*
 * Hashes the UTF-8 bytes of text with the named MessageDigest and returns lowercase hex; the tests
 * use MD5 of passwords. An unknown algorithm name surfaces as IllegalArgumentException.
 */
package com.brisaria.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Guard {

	/** 按 algorithm（如 "MD5"）求摘要，返回小写十六进制串 */
	public static String getResult(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x pads each byte to two digits and prints it as unsigned, so 10 gives 0a and
				// -1 gives ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
