/*
 * Hashes text with MD5 as fixed-width hex. BigInteger with signum 1 reads the digest as unsigned,
 * and %032x restores the leading zeros the number would drop.
 */
package com.nd.android.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	/** MD5 of the UTF-8 bytes as 32 lowercase hex digits. */
	public static String md5Hex(String data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
