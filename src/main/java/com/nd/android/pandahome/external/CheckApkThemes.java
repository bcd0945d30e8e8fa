/*
 * Background scan for packages that declare an activity for
 * "com.nd.android.pandadesktop.apk_theme" and still need their bundled theme installed. Package
 * names already present in the DOWN_LOG table are dropped, and any remaining package without an
 * "apk-theme" preference entry is installed by starting an ApkThemeInstall and waiting for it. The
 * static flag and counters let other code poll whether a scan is running and how far it has got.
 * They are reset in a finally block whenever run leaves the started branch.
 */
package com.nd.android.pandahome.external;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.SUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckApkThemes extends Thread {

	private final String TAG = "CheckApkTheme";
	private Context ctx;
	/**
	 * volatile so pollers on other threads see the latest value without locking.
	 */
	private static volatile boolean isRunning = false;
	private static int totalTask = 0;
	private static int doneTask = 0;

	public CheckApkThemes(Context ctx) {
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

	/**
	 * static synchronized makes the check-and-set atomic across all instances; a second scan
	 * started meanwhile returns from run at once.
	 */
	private static synchronized boolean tryStart() {
		if (isRunning) {
			return false;
		}
		isRunning = true;
		return true;
	}

	public void run() {
		if (tryStart()) {
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); // run at background priority
				Intent queryIntent = new Intent(
						"com.nd.android.pandadesktop.apk_theme");
				PackageManager manager = ctx.getPackageManager();
				List<ResolveInfo> apps = manager.queryIntentActivities(
						queryIntent, 0);
				if (apps != null) {
					ArrayList<String> list = new ArrayList<String>();
					for (ResolveInfo app : apps) {
						String id = app.activityInfo.packageName;
						// a package with two theme activities is listed once, so the count check holds
						if (!SUtil.isEmpty(id) && !list.contains(id)) {
							list.add(id);
						}
					}
					if (list.size() > 0) {
						StringBuffer sb = new StringBuffer();
						sb.append("select ID from "
								+ "DOWN_LOG"
								+ " where ID in (");
						Iterator<String> it = list.iterator();
						while (it.hasNext()) {
							String id = it.next();
							sb.append("'" + id + "',");
						}
						// substring drops the trailing comma: ids a and b give "select ID from
						// DOWN_LOG where ID in ('a','b')".
						String sql = sb.substring(0, sb.length() - 1) + ")";
						DBUtil db = new DBUtil(ctx);
						db.open();
						Cursor c = db.query(sql);
						if (c != null) {
							// when every package is already logged there is nothing to install,
							// and the finally block still resets the state.
							if (c.getCount() == list.size()) {
								c.close();
								db.close();
								return;
							} else {
								boolean ret = c.moveToFirst();
								while (ret) {
									// what remains in list are the packages not found in DOWN_LOG.
									list.remove(c.getString(0));
									ret = c.moveToNext();
								}
							}
							c.close();
						}
						db.close();
					}
					// doneTask only rises for packages whose install thread was started and
					// joined, so it can stay below this total.
					totalTask = list.size();

					for (String id : list) {
						SharedPreferences sp = ctx.getSharedPreferences(
								"apk-theme",
								Context.MODE_PRIVATE);
						sp.getString(id, null);
						String sid = ApkThemeInstall.getApkThemeId(id);
						String iflag = sp.getString(sid, null);
						// the list is rebuilt each pass and joined at once, so installs run one
						// after another.
						List<Thread> tlist = new ArrayList<Thread>();
						if (SUtil.isEmpty(iflag)) {
							if(!SUtil.isSdPresent()){
								ToastHandler.getInstance().sendMessage(ctx); // SD card not present
								// returning here abandons the remaining packages; the finally
								// block still clears the running flag.
								return;
							}
							String packageName = id;
							
							Thread t = new ApkThemeInstall(
									ctx, packageName);
							tlist.add(t);
							t.start();
						}

						Iterator<Thread> tit = tlist.iterator();
						while (tit.hasNext()) {
							Thread t = tit.next();
							try {
								t.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							doneTask++;
						}

					}
				}
			} finally {
				// clearing the flag lets a later scan start, and pollers see zero counters again.
				isRunning = false;
				totalTask = 0;
				doneTask = 0;
			}
		}
	}

}
