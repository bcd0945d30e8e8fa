/*
 * Computes a file's digest with any MessageDigest algorithm, reading it in 8 KB chunks, and
 * returns the digest as lowercase hex.
 */
package com.nd.android.pandahome.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class HashFileUtil {

	/** Lowercase hex digest of the file's bytes, e.g. algorithm "MD5". */
	public static String getHash(String filePath, String algorithm) throws Exception {
		// An unknown algorithm name throws NoSuchAlgorithmException before the file is opened.
		MessageDigest md = MessageDigest.getInstance(algorithm);
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				md.update(buf, 0, n);
		} finally {
			in.close();
		}
		byte[] d = md.digest();
		// The width is twice the digest length so that leading zero bytes survive: a 16-byte MD5
		// uses "%032x", which keeps a leading "0f" instead of "f".
		return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
	}
}
