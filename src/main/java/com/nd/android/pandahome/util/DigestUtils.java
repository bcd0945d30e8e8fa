/*
 * Forwards MD5 hex digests of a string to com.nd.android.util.DigestUtils.
 */
package com.nd.android.pandahome.util;

public class DigestUtils {

	public static String md5Hex(String data) {
		return com.nd.android.util.DigestUtils.md5Hex(data);
	}
}
