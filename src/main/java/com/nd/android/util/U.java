package com.nd.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Shared small helpers. R(int), R(String) and dpost(String) use the context stored by
 * setCtxForGetResString. com.nd.android.pandahome.util.U hands on to this class.
 */
public class U {
	private static final String TAG = "PandaHome";
	private static Context ctx;

	public static void setCtxForGetResString(Context c) {
		ctx = c.getApplicationContext();
	}

	public static String R(int resId) {
		return R(ctx, resId);
	}

	public static String R(Context c, int resId) {
		return c.getString(resId);
	}

	public static String R(String resName) {
		return R(ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName()));
	}

	public static void dout(Object o) {
		if (o instanceof Throwable)
			Log.w(TAG, "", (Throwable) o);
		else
			Log.d(TAG, String.valueOf(o));
	}

	public static void dpost(String msg) {
		dpost(ctx, msg);
	}

	public static void dpost(Context c, String msg) {
		toast(c, msg, Toast.LENGTH_SHORT);
	}

	public static void dlpost(Context c, String msg) {
		toast(c, msg, Toast.LENGTH_LONG);
	}

	// May be called off the UI thread, so the toast is always shown from the main looper.
	private static void toast(final Context c, final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(c, msg, duration).show();
			}
		});
	}

	public static boolean isEmpty(String s) {
		return SUtil.isEmpty(s);
	}

	/** -1 for null or non-numeric text. */
	public static int paseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s);
	}

	public static boolean isZh() {
		return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
	}

	/** Screens of 480 pixels or more on the short side (sizes elsewhere are in raw pixels). */
	public static boolean isLargeScreen() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) >= 480;
	}

	public static CacheData getCacheData() {
		return CacheData.getInstance();
	}

	/** The last path segment of the url, e.g. "a/b/c.jpg" gives "c.jpg". */
	public static String getPicNameFromUrlWithSuff(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Local cache path of a picture url under rootDir, with .png/.jpg renamed to .a/.b. */
	public static String url2path(String url, String rootDir) {
		return SUtil.renameRes(rootDir + getPicNameFromUrlWithSuff(url));
	}

	/** Downloads into destPath unless that cached file already exists. Failures are only logged. */
	public static void downloadImageByURL(String url, String destPath) {
		if (!new File(destPath).exists())
			DownloadUtils.download(url, destPath);
	}

	public static Bitmap getBitmapForFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Body of an HTTP GET, or null on any failure. */
	public static String getURLContent(String url, String enc) {
		try {
			return DownloadUtils.get(url, enc);
		} catch (IOException e) {
			dout(e);
			return null;
		}
	}

	public static String getURLContent(String url) {
		return getURLContent(url, "UTF-8");
	}

	public static void installApplication(Context c, File apk) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(it);
	}
}
