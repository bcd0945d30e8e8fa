package com.nd.android.util;

import android.os.Environment;

/**
 * String and storage helpers. com.nd.android.pandahome.util.SUtil hands on to this class for the
 * members both declare.
 */
public class SUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Theme pictures are stored as ".png" to ".a" and ".jpg" to ".b"; other paths are unchanged. */
	public static String renameRes(String path) {
		if (path.endsWith(".png"))
			return path.substring(0, path.length() - 4) + ".a";
		if (path.endsWith(".jpg"))
			return path.substring(0, path.length() - 4) + ".b";
		return path;
	}

	public static String getURLContent(String url) {
		return U.getURLContent(url);
	}
}
