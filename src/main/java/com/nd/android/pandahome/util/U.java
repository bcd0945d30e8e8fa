/*
 * Static pass-through to com.nd.android.util.U. Each call is handed on unchanged, so the context
 * set here and the CacheData returned are the ones that class holds. createFolder is the one
 * exception and goes to FileUtil.
 */
package com.nd.android.pandahome.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.android.util.CacheData;

/**
 * Hands on to com.nd.android.util.U, so both share one stored context and one CacheData.
 */
public class U {

	/**
	 * The other U keeps c's application context, and its R(int), R(String) and dpost(String) then
	 * read it.
	 */
	public static void setCtxForGetResString(Context ctx) {
		com.nd.android.util.U.setCtxForGetResString(ctx);
	}

	public static String R(Context ctx, int resId) {
		return com.nd.android.util.U.R(ctx, resId);
	}

	public static void dpost(String msg) {
		com.nd.android.util.U.dpost(msg);
	}

	public static void dpost(Context ctx, String msg) {
		com.nd.android.util.U.dpost(ctx, msg);
	}

	public static void dout(Object o) {
		com.nd.android.util.U.dout(o);
	}

	public static String url2path(String url, String rootDir) {
		return com.nd.android.util.U.url2path(url, rootDir);
	}

	public static void downloadImageByURL(String url, String destPath) {
		com.nd.android.util.U.downloadImageByURL(url, destPath);
	}

	public static Bitmap getBitmapForFile(String path) {
		return com.nd.android.util.U.getBitmapForFile(path);
	}

	public static CacheData getCacheData() {
		return com.nd.android.util.U.getCacheData();
	}

	/**
	 * Handled by FileUtil.createDir in this package, not by the other U.
	 */
	public static void createFolder(String dir) {
		FileUtil.createDir(dir);
	}
}
