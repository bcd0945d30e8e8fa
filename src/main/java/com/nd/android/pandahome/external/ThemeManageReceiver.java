/*
 * Handles broadcasts that set, delete, add, or add-and-apply a PandaHome theme, choosing the
 * operation from the int "type" extra and running it on a new thread. Each operation reports its
 * outcome by writing a marker file under FILE_DIR: ".s" for success and ".f" for failure. When
 * Launcher.isLauncherStart is -1, the operations start the Launcher activity. Otherwise they
 * announce changes with "nd.panda.theme.apply" and "nd.panda.theme.list" broadcasts. Delete, add
 * and add-now are synchronized on this receiver instance, but setTheme is not.
 */
package com.nd.android.pandahome.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.PandaDesktopException;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.SimpleTheme;
import com.nd.android.pandahome.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

public class ThemeManageReceiver extends BroadcastReceiver{
	
	public static final String BROADCAST_NAME = "com.nd.android.pandahome.manage_theme";
	
	private static final String TAG = "ThemeManageReceiver";
	
	/**
	 * Values of the incoming "type" extra. ADD_THEME_NOW is also put as "type" on the outgoing
	 * apply broadcasts.
	 */
	private static final int SET_THEME = 1;
	private static final int DELETE_THEME = 2;
	private static final int ADD_THEME = 3;
	private static final int ADD_THEME_NOW = 4;
	
	/**
	 * setTheme accepts this id even when ThemeManager does not report it as existing, and delTheme
	 * refuses to delete it.
	 */
	private static final String DEFAULT_THEME = "0";

	/**
	 * Marker files that report results. Success files of the add operations hold the new theme id;
	 * every other marker is written with null content.
	 */
	private static final String FILE_DIR = "/sdcard/nd/theme/";
	private static final String SET_SUC_FILE = FILE_DIR + "setcurrenttheme.s";
	private static final String SET_FAIL_FILE = FILE_DIR + "setcurrenttheme.f";
	private static final String DEL_SUC_FILE = FILE_DIR + "deltheme.s";
	private static final String DEL_FAIL_FILE = FILE_DIR + "deltheme.f";
	private static final String ADD_SUC_FILE = FILE_DIR + "addtheme.s";
	private static final String ADD_FAIL_FILE = FILE_DIR + "addtheme.f";
	private static final String ADD_NOW_SUC_FILE = FILE_DIR + "addsetheme.s";
	private static final String ADD_NOW_FAIL_FILE = FILE_DIR + "addsetheme.f";
	
	@Override
	public void onReceive(final Context context, final Intent i) {

		// A missing extra gives -1, which falls to the empty default branch, so nothing runs and
		// no marker is written.
		int type = i.getIntExtra("type", -1);
		Log.v(TAG, "ThemeManageReceiver...type=" + type);
		
		switch (type) {
		case SET_THEME:
			// onReceive returns as soon as the thread is started; the work and the marker file
			// happen afterwards on that thread.
			new Thread(){
				public void run() {
					setTheme(context, i);
				}
			}.start();
			break;
		case DELETE_THEME:
			new Thread(){
				public void run() {
					delTheme(context, i);
				}
			}.start();
			break;
		case ADD_THEME:
			new Thread(){
				public void run() {
					addTheme(context, i);
				}
			}.start();
			break;
		case ADD_THEME_NOW:
			new Thread(){
				public void run() {
					addThemeNow(context, i);
				}
			}.start();
			break;
		default:
		}
	}
	
	/**
	 * 设置主题
	 * @param context
	 * @param i
	 */
	private void setTheme(Context context, Intent i) {

		// Every handler stores the context in Globel first, before any ThemeManager or
		// theme-loading call.
		Globel.setMContext(context);
		
		boolean setFlag = false;
		String themeId = i.getStringExtra("themeId");
		Log.v(TAG, "set theme: themeId=" + themeId);

		//设置前的主题信息
		PandaTheme lastTheme = ThemeManager.getCurrentTheme();
		String lastThemeId = lastTheme.getThemeID();
		
		if (themeId == null || "".equals(themeId)) {
			Log.v(TAG, "set theme fail: themeId is null!");
			
		} else if (themeId.equals(lastThemeId)) {
			setFlag = true;
			
		} else {
			if (ThemeManager.isThemeIdExist(context, themeId) || DEFAULT_THEME.equals(themeId)) {
				ThemeManager.setCurrentTheme(themeId);

				// -1 means the Launcher has not started, so only the activity is started and no
				// broadcasts are sent. FLAG_ACTIVITY_NEW_TASK is required because a receiver's
				// context is not an Activity.
				if (Launcher.isLauncherStart == -1) {
					Log.v(TAG, "Launcher Not Start,Start Launcher,set theme...");
					
					Intent in = new Intent(context, Launcher.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
					
				} else {
					//发一个主题应用广播
					Log.v(TAG, "set theme...");
					Intent intentD = new Intent(
							"nd.panda.theme.apply");
					intentD.putExtra("themeId", themeId);
					intentD.putExtra("type", ADD_THEME_NOW);
					context.sendBroadcast(intentD);

					//发一个主题列表广播
					Intent it = new Intent(
							"nd.panda.theme.list");
					context.sendBroadcast(it);
				}
				
				setFlag = true;
				
			} else {
				Log.v(TAG, "set theme fail: themeId is not exist!");
			}
		}

		//写文件
		if (setFlag) {
			FileUtil.createDir(FILE_DIR);
			FileUtil.writeFile(SET_SUC_FILE, null, false);
		} else {
			FileUtil.createDir(FILE_DIR);
			FileUtil.writeFile(SET_FAIL_FILE, null, false);
		}
	
	}
	
	/**
	 * 删除主题
	 * @param context
	 * @param i
	 */
	private synchronized void delTheme(Context context, Intent i) {
		
		Globel.setMContext(context);
		
		String themeId = i.getStringExtra("themeId");
		boolean delFlag = false;
		Log.v(TAG, "delete theme: themeId=" + themeId);
		
		if (themeId == null || "".equals(themeId)) {
			Log.v(TAG, "delete theme fail: themeId is null!");
			
		} else if ("0".equalsIgnoreCase(themeId)) {
			Log.v(TAG, "delete theme fail: can not delete default theme!");
			
		} else {
			PandaTheme curTheme = ThemeManager.getCurrentTheme();
			boolean isSetDefault = false;
			// If the theme being deleted is current, the default is set first, so the current
			// theme is not left pointing at the removed id.
			if (curTheme != null && themeId.equals(curTheme.getThemeID())) {
				ThemeManager.setDefaultTheme();
				isSetDefault = true;
			}
			
			// When the Launcher is already running, the apply broadcast is sent only if the
			// current theme was switched to the default.
			if (Launcher.isLauncherStart == -1) {
				Log.v(TAG, "Launcher Not Start,Start Launcher,set theme...");
				
				Intent in = new Intent(context, Launcher.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
				
			} else if (isSetDefault){
				//发一个主题应用广播
				Intent intentD = new Intent(
						"nd.panda.theme.apply");
				intentD.putExtra("themeId", "0");
				intentD.putExtra("type", ADD_THEME_NOW);
				context.sendBroadcast(intentD);
			}
			
			// The theme is removed from ThemeManager and its files are deleted before the list
			// broadcast, so listeners see the final state.
			ThemeManager.removeTheme(themeId);
			
			//从文件系统删除主题文件
			SimpleTheme simpleTheme = new SimpleTheme();
			simpleTheme.setId(themeId);
			removeOneThemeAllFile(simpleTheme);
			
			//发一个主题列表广播
			Intent it = new Intent(
					"nd.panda.theme.list");
			context.sendBroadcast(it);

			delFlag = true;
			
			Log.v(TAG, "delete theme success!");
		}
		
		//写文件
		if (delFlag) {
			FileUtil.createDir(FILE_DIR);
			FileUtil.writeFile(DEL_SUC_FILE, null, false);
		} else {
			FileUtil.createDir(FILE_DIR);
			FileUtil.writeFile(DEL_FAIL_FILE, null, false);
		}
	}
	
	/**
	 * 从本地文件夹添加一个主题
	 * @param context
	 * @param i
	 */
	private synchronized void addTheme(final Context context, Intent i) {

		Globel.setMContext(context);
		
		// The directory is created up front because failure markers can be written from three
		// different branches below.
		FileUtil.createDir(FILE_DIR);
		
		boolean addFlag = false;
		
		final String path = i.getStringExtra("path");
		// Stays "" unless loading succeeds, so a success marker always carries a real id.
		String themeId = "";
		Log.v(TAG, "add theme: path=" + path);
		
		if (path == null || "".equals(path)) {
			Log.v(TAG, "add theme fail: path is null!");
			FileUtil.writeFile(ADD_FAIL_FILE, null, false);
			
		} else {
			File f = new File(path);
			if (!f.exists()) {
				Log.v(TAG, "add theme fail: file not found!");
				FileUtil.writeFile(ADD_FAIL_FILE, null, false);
				
			} else {
				try {
					// The Launcher is started before the zip is loaded, and the theme is not made
					// current here.
					if (Launcher.isLauncherStart == -1) {
						Log.v(TAG, "Launcher Not Start,Start Launcher,set theme...");
						
						Intent in = new Intent(context, Launcher.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(in);
					}
					
					ThemeLoader themeLoader = ThemeLoader.getInstance();
					// If loading or saving throws PandaDesktopException, the fail marker is
					// written, addFlag stays false, and no success marker follows.
					PandaTheme pandaTheme = themeLoader.loaderThemeZip(path);
					pandaTheme.save();
					themeId = pandaTheme.getThemeID();
					
					//发一个主题列表广播
					Intent it = new Intent(
							"nd.panda.theme.list");
					context.sendBroadcast(it);

					addFlag = true;
					
				} catch (PandaDesktopException e) {
					e.printStackTrace();
					
					Log.v(TAG, "add theme fail: exception!");
					FileUtil.writeFile(ADD_FAIL_FILE, null, false);
				}
				
				//添加成功的情况再写成功文件
				if (addFlag) {
					Log.v(TAG, "add theme success!");
					// The new theme id is written into the success file so that the sender can
					// learn which id the zip produced.
					FileUtil.writeFile(ADD_SUC_FILE, themeId, false);
				}
			}
		}

	}

	/**
	 * 从本地文件夹添加一个主题并立即应用
	 * @param context
	 * @param i
	 */
	private synchronized void addThemeNow(final Context context, Intent i) {
		
		Globel.setMContext(context);
		
		FileUtil.createDir(FILE_DIR);
		
		boolean addNowFlag = false;
		
		final String path = i.getStringExtra("path");
		String themeId = "";
		Log.v(TAG, "add theme: path=" + path);
		
		if (path == null || "".equals(path)) {
			Log.v(TAG, "add theme now fail: path is null!");
			FileUtil.writeFile(ADD_NOW_FAIL_FILE, null, false);
			
		} else {
			File f = new File(path);
			if (!f.exists()) {
				Log.v(TAG, "add theme now fail: file not found!");
				FileUtil.writeFile(ADD_NOW_FAIL_FILE, null, false);
				
			} else {
				try {
					ThemeLoader themeLoader = ThemeLoader.getInstance();
					PandaTheme pandaTheme = themeLoader.loaderThemeZip(path);
					pandaTheme.save();
					themeId = pandaTheme.getThemeID();

					// The theme is made current before the Launcher check, so both branches use
					// the new id.
					ThemeManager.setCurrentTheme(themeId);
					
					if (Launcher.isLauncherStart == -1) {
						Log.v(TAG, "Launcher Not Start,Start Launcher,set theme...");
						
						Intent in = new Intent(context, Launcher.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(in);
						
					} else {
						//发一个主题应用广播
						Log.v(TAG, "set theme...");
						Intent intentD = new Intent(
								"nd.panda.theme.apply");
						intentD.putExtra("themeId", themeId);
						intentD.putExtra("type", ADD_THEME_NOW);
						context.sendBroadcast(intentD);
						
						//发一个主题列表广播
						Intent it = new Intent(
								"nd.panda.theme.list");
						context.sendBroadcast(it);
					}

					addNowFlag = true;
					
				} catch (PandaDesktopException e) {
					e.printStackTrace();
					
					Log.v(TAG, "add theme now fail: exception!");
					FileUtil.writeFile(ADD_NOW_FAIL_FILE, null, false);
				}
				
				//添加成功的情况再写成功文件
				if (addNowFlag) {
					FileUtil.writeFile(ADD_NOW_SUC_FILE, themeId, false);
				}
			}
		}

	}

	/**
	 * Deletes the theme folder named by the part of the id before the first "/", then the pictures
	 * whose names start with that key. For example, the id "abc/1" gives the key "abc". Returns
	 * early if the key is not a plain folder name or the pictures folder is missing.
	 */
	private void removeOneThemeAllFile(SimpleTheme simpleTheme) {
		String themeId = simpleTheme.getId();
		final String prefix;
		int slash = themeId.indexOf("/");
		String themeKey;
		if (-1 != slash) {
			themeKey = themeId.substring(0, slash);
		} else {
			themeKey = themeId;
		}
		// Rejects keys such as "..", "." or names containing a separator, which would point the
		// folder deletion outside a single theme folder.
		if (!isThemeFolderName(themeKey)) {
			Log.v(TAG, "delete theme files skipped: invalid theme folder name!");
			return;
		}
		prefix = themeKey;
		String path = "/sdcard/PandaHome/Themes/" + "/" + themeKey;
		FileUtil.delFolder(path);

		File picFile = new File("/sdcard/PandaHome/Pictures");
		if (null == picFile || !picFile.exists()) {
			return;
		}

		// a picture that starts with a longer kept folder name belongs to that theme
		final String[] keptFolders = new File("/sdcard/PandaHome/Themes").list();
		File[] files = picFile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				String fileName = file.getName();
				// With the prefix "abc" and a remaining folder "abcd", the file "abcd_1.png" is
				// kept because it matches the longer name, while "abc_1.png" is deleted.
				for (int i = 0; keptFolders != null && i < keptFolders.length; i++) {
					if (keptFolders[i].length() > prefix.length() && fileName.startsWith(keptFolders[i]))
						return false;
				}
				return fileName.startsWith(prefix);
			}

		});

		if (null != files) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * True only for a single, non-empty path component other than "." and "..". For example, "abc"
	 * is accepted, while "a/b" and "" are rejected.
	 */
	private static boolean isThemeFolderName(String name) {
		return name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf(File.separatorChar) == -1
				&& name.equals(new File(name).getName());
	}
}
