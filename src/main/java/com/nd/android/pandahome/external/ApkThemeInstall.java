/*
 * Installs a theme shipped inside another installed package by copying that package's "theme.db"
 * asset to a temporary file on the SD card. It then loads the copy with ThemeLoader, stores it
 * under the package name as theme ID and broadcasts "nd.panda.theme.list" so theme lists refresh.
 * Finally it records the install time in the "apk-theme" preferences, which CheckApkThemes reads
 * to skip packages already handled.
 */
package com.nd.android.pandahome.external;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.components.ForeignPackage;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkThemeInstall extends Thread {

	/**
	 * the trailing slash is needed because the temp file path is built by plain concatenation onto
	 * this string.
	 */
	private final String TMP_DIR = "/sdcard/PandaHome/Packages/";
	private final String TAG = "ApkThemeInstall";
	private Context ctx;
	private String packageName;

	public ApkThemeInstall(Context ctx, String packageName) {
		this.ctx = ctx;
		this.packageName = packageName;
		Globel.setMContext(ctx);
	}

	/**
	 * any failure, including a package without a "theme.db" asset, ends in the outer catch before
	 * the preference entry is written.
	 */
	public synchronized void run() {
		Log.v(TAG, "ApkTheme Install...");
		try {
			if (SUtil.isSdPresent()) {

				ForeignPackage fp = new ForeignPackage(ctx, packageName);
				AssetManager asset = fp.getAssets();
				String id = packageName;
				Log.e("TAG", "packageName:" + packageName);
				InputStream is = asset.open("theme.db");
				File tmpDir = new File(TMP_DIR);
				if (!tmpDir.exists()) {
					// the Packages directory is created through its parents in createDefaultDir.
					createDefaultDir();
				}
				// for package "com.example.skin" the copy goes to
				// "/sdcard/PandaHome/Packages/com.example.skin.tmp".
				String outPath = TMP_DIR + id + ".tmp";
				OutputStream os = null;
				try {
					os = new FileOutputStream(outPath);
					byte[] buffer = new byte[1024 * 4];
					int length = 0;
					// copies in 4 KB chunks until read reports no more bytes.
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
				} finally {
					// the nested finally closes the asset stream even when closing the output
					// stream throws.
					try {
						if (os != null) {
							os.close();
						}
					} finally {
						is.close();
					}
				}
				// loading must finish before the temp file is deleted below.
				PandaTheme theme = ThemeLoader.getInstance().loaderThemeZip(
						outPath);
				theme.setThemeID(packageName);
				theme.save();
				Intent it = new Intent("nd.panda.theme.list");
				ctx.sendBroadcast(it);
				SUtil.logDown(ctx, id, theme.getThemeID());
				try {
					// a failed delete is ignored; the theme is already saved.
					new File(outPath).delete();
				} catch (Exception e) {

				}

				// set apk theme install info
				try {
					SharedPreferences sp = ctx.getSharedPreferences(
							"apk-theme", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// the value is the install time in milliseconds; CheckApkThemes treats any
					// non-empty value as installed.
					editor.putString(id,
							System.currentTimeMillis() + "");
					editor.commit();
				} catch (Exception e) {

				}
			} else {
				ToastHandler.getInstance().sendMessage(ctx); // SD card not present
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * returns the package name unchanged, so the preference key and the theme ID are both the
	 * package name.
	 */
	public static String getApkThemeId(String packageName) {
		return packageName;
	}

	/**
	 * mkdir creates one level only, so the parent is created before the three subdirectories.
	 */
	private void createDefaultDir() {
		File file = new File("/sdcard/PandaHome/");
		if (!file.isDirectory()) {
			file.mkdir();
		}
		file = new File("/sdcard/PandaHome/Pictures/");
		if (!file.isDirectory()) {
			file.mkdir();
		}
		file = new File("/sdcard/PandaHome/Themes/");
		if (!file.isDirectory()) {
			file.mkdir();
		}
		file = new File("/sdcard/PandaHome/Packages/");
		if (!file.isDirectory()) {
			file.mkdir();
		}
	}

}
