/*
 * Keeps the Theme table in step with theme packages made for other launchers. run first removes
 * stored themes whose package is gone, then finds packages for three launcher theme actions that
 * are not yet stored. Duplicates across the three groups are dropped, and each group is saved on
 * its own worker thread before run waits for all of them. A static lock serializes theme saves and
 * progress updates across those workers, and the static flag and counters expose progress to
 * pollers. A list-refresh broadcast is sent only when at least one theme was queued.
 */
package com.nd.android.pandahome.external;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.third.ExternalTheme;
import com.nd.android.pandahome.theme.third.ThirdTheme;
import com.nd.android.pandahome.theme.third.ThirdThemeFactory;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.util.SUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CheckThirdThemes extends Thread {

	private final String TAG = "CheckThirdThemes";
	private Context ctx;
	/**
	 * volatile so pollers on other threads see the latest value.
	 */
	private static volatile boolean isRunning = false;
	private static int totalTask = 0;
	private static int doneTask = 0;

	public CheckThirdThemes(Context ctx) {
		this.ctx = ctx;
	}

	public static boolean isRunning() {
		return isRunning;
	}

	public static int getTotalTask() {
		return totalTask;
	}

	public static int getDoneTask() {
		return doneTask;
	}

	public void run() {
		boolean start;
		// test-and-set under the class lock; a second instance finds start false and does nothing,
		// while the flag stays true for the first.
		synchronized (CheckThirdThemes.class) {
			start = !isRunning;
			isRunning = true;
		}
		if (start) {
			try {
				// removal runs before import so stale rows for uninstalled packages are gone
				// before the new list is built.
				checkUninstallThemes();
				installExternalThemes();
				// totalTask is read here, before the finally block resets it to zero.
				if (totalTask >= 1) {
					Intent it = new Intent("nd.panda.theme.list");
					ctx.sendBroadcast(it);
				}
			} finally {
				// runs even when a step throws, so a failed run does not block every later one.
				totalTask = 0;
				doneTask = 0;
				isRunning = false;
			}
		}
	}

	/**
	 * each id is turned into a PandaTheme by ThirdThemeFactory; only a save returning 1 is logged
	 * through SUtil.logDown, and doneTask counts every id, including those whose theme came back
	 * null.
	 */
	private void importThemes(List<String> list, int type) {
		if (list.size() >= 1) {
			Iterator<String> it = list.iterator();
			while (it.hasNext()) {
				String id = it.next();
				ThirdTheme ahome = ThirdThemeFactory.createThirdTheme(ctx, id,
						type);
				PandaTheme theme = ahome.createTheme();
				if (theme != null) {
					synchronized (lock) {
						int ret = theme.save();
						if (ret == 1) {
							SUtil.logDown(ctx, id, theme.getThemeID());
						} else {
							Log.e(TAG, "theme save fail. ret:" + ret);
						}
					}
				}
				doneTask++;
			}
		}
	}

	/**
	 * static, so saves and counter updates are serialized across every instance and all three
	 * worker threads.
	 */
	private static Object lock = new Object();

	private void installExternalThemes() {
		// each list is null when no package matches the action or all matches are already stored.
		List<String> pandaList = checkExternalThemes("com.nd.android.pandahome.theme");
		List<String> aList = checkExternalThemes("mobi.bbase.ahome.THEME");
		List<String> openList = checkExternalThemes("com.betterandroid.launcher2.skins");
		// themes of several launcher types are installed once, preferring PandaHome, then OpenHome
		if (pandaList != null) {
			Iterator<String> it = pandaList.iterator();
			while (it.hasNext()) {
				String str = it.next();
				// a package found under both the PandaHome and OpenHome actions is kept only in
				// pandaList.
				if (openList != null && openList.indexOf(str) != -1) {
					openList.remove(str);
				}
				if (aList != null && aList.indexOf(str) != -1) {
					aList.remove(str);
				}
			}
		}
		// a package listed by both OpenHome and aHome, but not PandaHome, stays in openList only.
		if (openList != null && aList != null) {
			Iterator<String> it = openList.iterator();
			while (it.hasNext()) {
				String str = it.next();
				if (aList.indexOf(str) != -1) {
					aList.remove(str);
				}
			}
		}

		Thread pt = null;
		if (pandaList != null && pandaList.size() > 0) {
			// totals are added before any worker starts, so pollers see the full count from the
			// beginning.
			totalTask += pandaList.size();
			pt = new Thread() {
				public void run() {
					saveExternalThemes(pandaList, ThirdThemeModel.PANDAHOME_TYPE);
				}
			};
			pt.start();
		}

		Thread at = null;
		if (aList != null && aList.size() > 0) {
			totalTask += aList.size();
			at = new Thread() {
				public void run() {
					saveExternalThemes(aList, ThirdThemeModel.AHOME_TYPE);
				}
			};
			at.start();
		}

		Thread ot = null;
		if (openList != null && openList.size() > 0) {
			totalTask += openList.size();
			ot = new Thread() {
				public void run() {
					saveExternalThemes(openList, ThirdThemeModel.OPENHOME_TYPE);
				}
			};
			ot.start();
		}
		// all three joins finish before returning, so run's broadcast comes after every save.
		if (pt != null) {
			try {
				pt.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (at != null) {
			try {
				at.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (ot != null) {
			try {
				ot.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * builds one PandaTheme per package from the ExternalTheme config map. With a map, the name
	 * and optional colours come from its keys and savedPandaFlag is 1; without one, the
	 * application label is the name and the flag is 0. An exception skips only that package, and
	 * doneTask is still counted for it.
	 */
	private void saveExternalThemes(List<String> list, int type) {
		if (list != null) {
			Iterator<String> it = list.iterator();
			while (it.hasNext()) {
				String packName = it.next();
				try {
					ExternalTheme etheme = new ExternalTheme(packName, type);
					HashMap<String, String> confMap = etheme.getPandaConfig();
					PandaTheme theme = new PandaTheme(ctx);
					theme.setThemeID(packName);
					if (confMap != null) {
						String name = confMap.get("theme_name");
						// with no "theme_name" entry the app label is used; appending "" turns the
						// CharSequence label into a String.
						if (name == null) {
							ApplicationInfo info = ctx.getPackageManager()
									.getApplicationInfo(packName, 0);
							name = ctx.getPackageManager().getApplicationLabel(
									info)
									+ "";
						}
						theme.setThemeName(name);
						theme.setTheme_en_name(name);

						String textColor = confMap
								.get("text_color");
						if (textColor != null) {
							theme.setTextColor(textColor);
						}

						String textBackColor = confMap
								.get("text_back_color");
						if (textBackColor != null) {
							theme.setTextBackColor(textBackColor);
						}

						String drawerTextColor = confMap
								.get("drawer_text_color");
						if (drawerTextColor != null) {
							theme.setPTextColor(drawerTextColor);
						}

						String drawer_transparency = confMap
								.get("drawer_transparency");
						if (drawer_transparency != null) {
							// drawer transparency is stored as the "_boxed_alpha" text value.
							theme.setText("_boxed_alpha", drawer_transparency);
						}
						theme.setSavedPandaFlag(1);
					} else {
						ApplicationInfo info = ctx.getPackageManager()
								.getApplicationInfo(packName, 0);
						String name = ctx.getPackageManager()
								.getApplicationLabel(info) + "";
						theme.setThemeName(name);
						theme.setTheme_en_name(name);
						theme.setSavedPandaFlag(0);
					}
					// only versionCode is read from the package info.
					PackageInfo packInfo = ctx.getPackageManager()
							.getPackageInfo(packName, PackageManager.GET_INSTRUMENTATION);
					theme.setVersionCode(packInfo.versionCode);
					// the version column is what checkUninstallThemes filters on when it looks for
					// third-party themes.
					theme.setVersion(ThirdThemeModel.getThirdName(type));
					synchronized (lock) {
						theme.save();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// three workers increment doneTask at once, so it is guarded by the same lock.
				synchronized (lock) {
					doneTask++;
				}

			}
		}
	}

	/**
	 * returns the package names for one action that have no row in the Theme table. It returns
	 * null when no activity matches or every package is already stored, and the full list
	 * unfiltered when the query yields no cursor.
	 */
	private List<String> checkExternalThemes(String action) {
		Intent queryIntent = new Intent(action);
		PackageManager manager = ctx.getPackageManager();
		List<ResolveInfo> apps = manager.queryIntentActivities(queryIntent, 0);
		if (apps != null && apps.size() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			Iterator<ResolveInfo> it = apps.iterator();
			while (it.hasNext()) {
				ResolveInfo app = it.next();
				// once per package, so the count check below holds
				if (!list.contains(app.activityInfo.packageName)) {
					list.add(app.activityInfo.packageName);
				}
			}
			if (list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("select ID from " + "Theme" + " where ID in (");
				Iterator<String> itt = list.iterator();
				while (itt.hasNext()) {
					String id = itt.next();
					sb.append("'" + id + "',");
				}
				// substring removes the last comma: packages p and q give "select ID from Theme
				// where ID in ('p','q')".
				String sql = sb.substring(0, sb.length() - 1) + ")";

				DBUtil db = new DBUtil(ctx);
				db.open();
				Cursor c = db.query(sql);
				if (c != null) {
					if (c.getCount() == list.size()) {
						c.close();
						db.close();
						return null;
					} else {
						boolean ret = c.moveToFirst();
						while (ret) {
							// remove(Object) drops the stored package so only new ones are
							// returned.
							list.remove(c.getString(0));
							ret = c.moveToNext();
						}
					}
					c.close();
				}
				db.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * same pattern as checkExternalThemes for the aHome action, but it compares against DOWN_LOG
	 * and adds one entry per matching activity.
	 */
	private List<String> checkAHomeThemes() {
		Intent queryIntent = new Intent("mobi.bbase.ahome.THEME");
		PackageManager manager = ctx.getPackageManager();
		List<ResolveInfo> apps = manager.queryIntentActivities(queryIntent, 0);
		if (apps != null && apps.size() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			Iterator<ResolveInfo> it = apps.iterator();
			while (it.hasNext()) {
				ResolveInfo app = it.next();
				list.add(app.activityInfo.packageName);
			}
			if (list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("select ID from " + "DOWN_LOG"
						+ " where ID in (");
				Iterator<String> itt = list.iterator();
				while (itt.hasNext()) {
					String id = itt.next();
					sb.append("'" + id + "',");
				}
				String sql = sb.substring(0, sb.length() - 1) + ")";

				DBUtil db = new DBUtil(ctx);
				db.open();
				Cursor c = db.query(sql);
				if (c != null) {
					if (c.getCount() == list.size()) {
						c.close();
						db.close();
						return null;
					} else {
						boolean ret = c.moveToFirst();
						while (ret) {
							list.remove(c.getString(0));
							ret = c.moveToNext();
						}
					}
					c.close();
				}
				db.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * same DOWN_LOG check for the PandaHome theme action.
	 */
	private List<String> checkPandaHomeThemes() {
		Intent queryIntent = new Intent("com.nd.android.pandahome.theme");
		PackageManager manager = ctx.getPackageManager();
		List<ResolveInfo> apps = manager.queryIntentActivities(queryIntent, 0);
		if (apps != null && apps.size() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			Iterator<ResolveInfo> it = apps.iterator();
			while (it.hasNext()) {
				ResolveInfo app = it.next();
				list.add(app.activityInfo.packageName);
			}
			if (list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("select ID from " + "DOWN_LOG"
						+ " where ID in (");
				Iterator<String> itt = list.iterator();
				while (itt.hasNext()) {
					String id = itt.next();
					sb.append("'" + id + "',");
				}
				String sql = sb.substring(0, sb.length() - 1) + ")";

				DBUtil db = new DBUtil(ctx);
				db.open();
				Cursor c = db.query(sql);
				if (c != null) {
					if (c.getCount() == list.size()) {
						c.close();
						db.close();
						return null;
					} else {
						boolean ret = c.moveToFirst();
						while (ret) {
							list.remove(c.getString(0));
							ret = c.moveToNext();
						}
					}
					c.close();
				}
				db.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * same DOWN_LOG check for the OpenHome skins action.
	 */
	private List<String> checkOpenHomeThemes() {
		Intent queryIntent = new Intent("com.betterandroid.launcher2.skins");
		PackageManager manager = ctx.getPackageManager();
		List<ResolveInfo> apps = manager.queryIntentActivities(queryIntent, 0);
		if (apps != null && apps.size() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			Iterator<ResolveInfo> it = apps.iterator();
			while (it.hasNext()) {
				ResolveInfo app = it.next();
				list.add(app.activityInfo.packageName);
			}
			if (list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("select ID from " + "DOWN_LOG"
						+ " where ID in (");
				Iterator<String> itt = list.iterator();
				while (itt.hasNext()) {
					String id = itt.next();
					sb.append("'" + id + "',");
				}
				String sql = sb.substring(0, sb.length() - 1) + ")";

				DBUtil db = new DBUtil(ctx);
				db.open();
				Cursor c = db.query(sql);
				if (c != null) {
					if (c.getCount() == list.size()) {
						c.close();
						db.close();
						return null;
					} else {
						boolean ret = c.moveToFirst();
						while (ret) {
							list.remove(c.getString(0));
							ret = c.moveToNext();
						}
					}
					c.close();
				}
				db.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * walks every stored theme of version aHome, OpenHome or PandaHome and removes the ones whose
	 * package cannot be found.
	 */
	private void checkUninstallThemes() {
		String sql = "select id from Theme where version='aHome' or version='OpenHome' or version='PandaHome'";
		DBUtil db = new DBUtil(ctx);
		db.open();
		Cursor c = db.query(sql);
		if (c != null) {
			boolean ret = c.moveToFirst();
			while (ret) {
				String id = c.getString(0);
				// a missing package means the theme was uninstalled
				try {
					// createPackageContext throws NameNotFoundException when the package is not
					// installed.
					ctx.createPackageContext(id, 0);
				} catch (PackageManager.NameNotFoundException e) {
					ThemeManager.removeTheme(id);
					Log.d(TAG, "removeTheme:" + id);
				}
				ret = c.moveToNext();
			}
			c.close();
		}
		db.close();
	}

}
