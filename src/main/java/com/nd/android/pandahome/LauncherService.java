/*
 * Runs as an Android service. On creation it makes the storage directories, broadcasts whether a
 * lock screen package should open or close, and listens for a lock-home broadcast to reopen it.
 * Start requests carry an int "type" extra: a first-startup request scans for external themes and
 * records the install date, app version code and theme version in the "config" preferences on a
 * worker thread, while a manage request only scans. A static Bundle, keyed by the type number as
 * text, holds busy flags that getState exposes. doFirstStartup unpacks two bundled themes and then
 * runs doThemeUpdate to add search-widget images to them.
 */
package com.nd.android.pandahome;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.pandahome.external.CheckApkThemes;
import com.nd.android.pandahome.external.CheckThirdThemes;
import com.nd.android.pandahome.lockscreen.LockConst;
import com.nd.android.pandahome.lockscreen.LockUtil;
import com.nd.android.pandahome.sys.FreeThread;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.DateUtil;
import com.nd.android.pandahome.util.Utilities;

import java.io.File;

public class LauncherService extends Service {
	private final static String TAG = "LauncherService";
	public final static int TYPE_CHECK_APK_THEME = 101;
	public final static int TYPE_FIRST_STARTUP = 102;
	public final static int TYPE_THEME_UPDATE = 103;
	public final static int TYPE_MANAGE_START = 104;
	public final static int TYPE_VERSION_UPDATE = 105;
	private static String firstThemeId = "0";

	private Context ctx;
	private static Bundle states = new Bundle();
	private static boolean running = false;

	/**
	 * Keys are the type code as text, so getState(TYPE_THEME_UPDATE) reads "103". It returns -1
	 * before a flag was ever stored, 1 while doFirstStartup or doThemeUpdate is in progress, and 0
	 * after either has finished. Codes other than 102 and 103 always read -1.
	 */
	public static int getState(int key) {
		return states.getInt("" + key, -1);
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * ctx must be set before init, since every step of init uses it. running turns true only after
	 * init returns.
	 */
	public void onCreate() {
	
		Log.d(TAG, "onCreate...");
		ctx = this.getBaseContext();
		init();
		running = true;
	}


	/**
	 * The open-or-close broadcast goes out on every service creation, so the lock state follows
	 * the stored lock package each time the service starts. The receiver is registered last and
	 * must be unregistered in onDestroy.
	 */
	private void init() {
		createDefaultDir();
		String packName = LockUtil.getLockPack(ctx);
		if(packName != null){	
			ctx.sendBroadcast(LockUtil.openLockIntent(packName));
		}
		else{
			ctx.sendBroadcast(LockUtil.closeLockIntent());
		}
		
		loadFirst();	
		registerReceiver(lockReciver, new IntentFilter("com.nd.android.pandahome.lock.home"));
	}

	
	private BroadcastReceiver lockReciver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Only LOCK_HOME_START is handled; other types, including -1 for a missing extra, are
			// ignored. Unlike init, this sends no close intent when no lock package is set.
			int type = intent.getIntExtra(LockConst.TYPE, -1);
			switch(type){
			  case LockConst.LOCK_HOME_START:
				  String packName = LockUtil.getLockPack(ctx);
				  if(packName != null){
					 ctx.sendBroadcast(LockUtil.openLockIntent(packName));
				  }
				  break;
			}
		}
	};

	public void onDestroy() {
		running = false;
		// Pairs with the registerReceiver call in init. Unregistering a receiver that was never
		// registered throws, so the two calls must stay matched.
		unregisterReceiver(lockReciver);
		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is reached only through start
		// requests.
		return null;
	}

	public void onStart(Intent intent, int startId) {
		// A start with no "type" extra, or a sticky restart's null intent, reads -1 and does nothing.
		int type = intent == null ? -1 : intent.getIntExtra("type", -1);
		Log.d(TAG, "onStart:" + type);
		switch (type) {
		case TYPE_FIRST_STARTUP:
			// The scans and preference writes run on a new thread so onStart returns at once, and
			// the blocking commit stalls only that thread.
			new Thread() {
				public void run() {
					new CheckApkThemes(ctx).start();
					new CheckThirdThemes(ctx).start();
					SharedPreferences sp = ctx.getSharedPreferences("config",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("FirstDate", DateUtil.getStringDate());
					// Stays 0 if the package lookup fails, and that 0 is what gets stored as
					// HomeVersion.
					int versionCode = 0;
					try {
						PackageInfo packageinfo = ctx
								.getApplicationContext()
								.getPackageManager()
								.getPackageInfo(
										ctx.getApplicationContext()
												.getPackageName(),
										PackageManager.GET_INSTRUMENTATION);
						versionCode = packageinfo.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					editor.putInt("HomeVersion", versionCode);
					editor.putString("ThemeVersion", Globel.THEME_VER);
					editor.commit();
				}
			}.start();
			break;
		case TYPE_MANAGE_START:
			// Here the scans are started on the calling thread, and no preferences are written.
			new CheckApkThemes(ctx).start();
			new CheckThirdThemes(this).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns early when the "102" flag reads 1. It sets the flag once the helper thread is
	 * running and resets it to 0 in the finally block, so a failed run does not block the next
	 * one.
	 */
	private void doFirstStartup() {
		if (states.getInt("102", 0) == 1) {
			return;
		}

		try {

			FreeThread thread = new FreeThread(this);
			thread.start();
			states.putInt("102", 1);

			new CheckApkThemes(ctx).start();
			new CheckThirdThemes(this).start();
			ThemeManager.setClickEffectId(this.ctx, 0);

			createDefaultDir();
			// Only when default_theme.db is extracted into the packages directory are the two
			// theme files loaded and the date and version code recorded. The theme version below
			// is written either way.
			boolean ret = Utilities.ectract(ctx, "data/default_theme.db",
					Globel.PACKAPGES_HOME, false);
			if (ret) {
				try {
					// Loads Theme-0.apt, saves it, tags it with row id -4 and makes it the current
					// theme; a load error is only printed.
					Thread t1 = new Thread() {
						public void run() {
							try {
								PandaTheme theme0 = ThemeLoader
										.getInstance().loaderThemeZip(
												Globel.PACKAPGES_HOME
														+ "Theme-0.apt");
								theme0.save();
								theme0.setRowid(-4);
								ThemeManager.setCurrentTheme(theme0
										.getThemeID());
							} catch (PandaDesktopException e) {
								e.printStackTrace();
							}
						}
					};
					// Does the same for Theme-1.apt with row id -3, without changing the current
					// theme.
					Thread t2 = new Thread() {
						public void run() {
							PandaTheme theme;
							try {
								theme = ThemeLoader.getInstance()
										.loaderThemeZip(
												Globel.PACKAPGES_HOME
														+ "Theme-1.apt");
								theme.save();
								theme.setRowid(-3);
							} catch (PandaDesktopException e) {
								e.printStackTrace();
							}
						}
					};
					t1.start();
					t2.start();
					// Both joins must finish before doThemeUpdate, because it selects the Theme
					// rows with row id -4 or -3 that these threads set up.
					t1.join();
					t2.join();
					doThemeUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}

				SharedPreferences sp = ctx.getSharedPreferences("config",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("FirstDate", DateUtil.getStringDate());
				int versionCode = 0;
				try {
					PackageInfo packageinfo = ctx
							.getApplicationContext()
							.getPackageManager()
							.getPackageInfo(
									ctx.getApplicationContext()
											.getPackageName(),
									PackageManager.GET_INSTRUMENTATION);
					versionCode = packageinfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				editor.putInt("HomeVersion", versionCode);
				editor.commit();
			}
			new DBUtil(ctx);

			firstThemeId = "0";
			// update theme version
			SharedPreferences sp = ctx.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ThemeVersion", Globel.THEME_VER);
			editor.commit();

		} finally {
			states.putInt("102", 0);
		}
	}

	private void loadFirst() {

	}

	/**
	 * Guarded by the "103" flag in the same way as doFirstStartup. The outer finally clears the
	 * flag and the inner one closes the cursor and database, so all are released even if a
	 * statement throws.
	 */
	private void doThemeUpdate() {
		if (states.getInt("103", 0) == 1)
			return;

		try {
			states.putInt("103", 1);
			createDefaultDir();
			String s = "select * from Theme where rowid=-4 or rowid=-3";
			DBUtil db = new DBUtil(ctx);
			db.open();
			Cursor c = null;
			try {
			c = db.query(s);
			if (c != null && c.getCount() > 0) {

				// Walks every returned row. Column 0 is the theme id, and indexOf(...) == 0 means
				// the id starts with the prefix, so an id of "Theme-0" takes the first branch.
				for (boolean b = c.moveToFirst(); b; b = c.moveToNext()) {
					String themeId = c.getString(0);

					if (themeId.indexOf("Theme-0") == 0) {
						Log.i(TAG, "update themeId:" + themeId);
						// Nine rows point search-widget keys at images under Update/Theme-0; for
						// example, search_floater gets
						// "/sdcard/PandaHome/Update/Theme-0/search_floater.a". The last statement
						// removes this theme's search_btn_search row.
						String s1[] = {
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','placeholder_google','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/placeholder_google.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','search_floater','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/search_floater.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','search_floater_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/search_floater_land.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_default','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/textfield_searchwidget_default.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_default_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/textfield_searchwidget_default_land.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_selected','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/textfield_searchwidget_selected.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_selected_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/textfield_searchwidget_selected_land.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_pressed','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/textfield_searchwidget_pressed.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_pressed_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-0/textfield_searchwidget_pressed_land.a')",
								"delete from KeyConfig where ThemeID='"
										+ themeId
										+ "' and AppID='search_btn_search'" };
						db.execBatchSQL(s1, true);
					} else if (themeId.indexOf("Theme-1") == 0) {
						Log.i(TAG, "update themeId:" + themeId);
						// The same nine keys for Theme-1, but with no delete, so its
						// search_btn_search row is kept.
						String s2[] = {
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','placeholder_google','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/placeholder_google.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','search_floater','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/search_floater.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','search_floater_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/search_floater_land.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_default','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/textfield_searchwidget_default.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_default_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/textfield_searchwidget_default_land.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_selected','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/textfield_searchwidget_selected.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_selected_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/textfield_searchwidget_selected_land.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_pressed','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/textfield_searchwidget_pressed.a')",
								"INSERT INTO KeyConfig ('ThemeID','AppID','ICON') VALUES ('"
										+ themeId
										+ "','textfield_searchwidget_pressed_land','"
										+ Globel.BASE_DIR
										+ "/Update/Theme-1/textfield_searchwidget_pressed_land.a')" };
						db.execBatchSQL(s2, false);
					}
				}
				// newsearch.db is unpacked into the base directory only when the query found at
				// least one row.
				boolean ret = Utilities.ectract(ctx, "data/newsearch.db",
						Globel.BASE_DIR + "/", true);
				if (!ret)
					Log.e("TAG", "ectract fail.");
			}
			} finally {
				if (c != null)
					c.close();
				db.close();
			}
		} finally {
			states.putInt("103", 0);
		}
	}

	/**
	 * File.mkdir makes one level only, so BASE_DIR is created before the three directories inside
	 * it. Creating them first would fail whenever the base directory is missing.
	 */
	private void createDefaultDir() {
		File f = null;

		f = new File(Globel.BASE_DIR);
		if (!f.isDirectory())
			f.mkdir();

		f = new File(Globel.PICTURES_HOME);
		if (!f.isDirectory())
			f.mkdir();

		f = new File(Globel.THEME_HOME);
		if (!f.isDirectory())
			f.mkdir();

		f = new File(Globel.PACKAPGES_HOME);
		if (!f.isDirectory())
			f.mkdir();

	}
}
