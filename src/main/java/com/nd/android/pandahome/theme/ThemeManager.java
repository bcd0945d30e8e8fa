/*
 * Static helpers for the launcher's theme state. They cover the current theme through the
 * ThemeSetting singleton, wallpaper changes applied on background threads, and user settings kept
 * in the "config" SharedPreferences file. They also query the Theme table and the launcher
 * favorites provider. setCurrentTheme feeds setWallpaper, and the wallpaper path shares
 * bitmapList, lock, lastWallpaperTime and isWallSetting. getSensorConfig and saveSensorConfig
 * share one SensorConfig instance.
 */
package com.nd.android.pandahome.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.theme.model.EffectParameter;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.SensorConfig;
import com.nd.android.pandahome.theme.provider.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ThemeManager {
	public static final String TAG = "ThemeManager";
	public static boolean changeWallpaper = false; //是否刷新壁纸了
	private final static ThemeSetting setting = ThemeSetting.getInstance();
	/**
	 * The one instance that getSensorConfig fills and returns; callers change its fields, then
	 * saveSensorConfig writes those same fields back.
	 */
	private static SensorConfig sc = new SensorConfig();

	public static PandaTheme getCurrentTheme() {
		PandaTheme theme = setting.getTheme();
		// Every theme handed out by either getter is marked cacheable.
		theme.setCacheable(true);
		return theme;
	}

	public static PandaTheme getCurrentTheme(boolean reload) {
		if (reload)
			setting.reload();
		return getCurrentTheme();
	}

	public static void setCurrentTheme(String themeId) {
		// Stamped before the switch and again just before a wallpaper is queued, so readers see
		// the time of the latest change.
		lastWallpaperTime = System.currentTimeMillis();
		setting.setCurrentTheme(themeId);
		// Id "0" is the default theme, the one setDefaultTheme passes; it pushes no wallpaper
		// here.
		if (!"0".equals(themeId)) {
			Bitmap bp = setting.getTheme().getWrapper().getWallpaperBitmap();
			if (bp != null) {
				getCurrentTheme().getWrapper().putWallpaperBitmap(bp);
				lastWallpaperTime = System.currentTimeMillis();
				setWallpaper(bp);
			}
		}
	}

	/**
	 * Pending wallpaper requests, guarded by their own monitor and emptied by whichever worker
	 * thread runs first.
	 */
	private static LinkedList<Bitmap> bitmapList = new LinkedList<Bitmap>();
	public static long lastWallpaperTime = System.currentTimeMillis();
	/**
	 * Lets only one worker thread call the system wallpaper setter at a time.
	 */
	private static final Object lock = new Object();
	public static boolean isWallSetting = false;

	/**
	 * Each call queues its bitmap and starts a thread; threads take lock in turn, and the first
	 * one takes the newest bitmap and clears the list, so later threads find it empty and do
	 * nothing; e.g. three calls A, B, C queued before any worker runs apply only C.
	 */
	public static void setWallpaper(final Bitmap bp) {
		synchronized (bitmapList) {
			bitmapList.add(bp);
		}

		new Thread() {
			public void run() {
				try {
					synchronized (lock) {
						if (bitmapList.size() > 0) {
							isWallSetting = true;
							try {
								// only the most recently requested wallpaper is applied
								Bitmap bitmap;
								int size;
								synchronized (bitmapList) {
									bitmap = bitmapList.getLast();
									size = bitmapList.size();
									bitmapList.clear();
								}
								// More than one entry means older bitmaps were dropped, so a
								// collection is requested before the large set call.
								if (size > 1) {
									System.gc();
								}
								// The timestamp is pushed 500 ms ahead both before and after the
								// call, covering the whole time the wallpaper is being applied.
								lastWallpaperTime = System.currentTimeMillis() + 500L;
								Globel.getContext().setWallpaper(bitmap);
								lastWallpaperTime = System.currentTimeMillis() + 500L;
							} finally {
								// Cleared even when setWallpaper throws, so the flag cannot stay
								// set.
								isWallSetting = false;
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取全部主题列表
	 * 
	 * @return 哈希列表，每个主题为一个哈希对象
	 */
	public static List<HashMap<String, String>> getAllThemesList() {
		return setting.getAllThemesList();
	}

	/**
	 * 删除主题
	 * 
	 * @param themeId 主题id
	 */
	public static void removeTheme(String themeId) {
		setting.removeTheme(themeId);
	}

	/**
	 * 设置为默认主题
	 */
	public static void setDefaultTheme() {
		setCurrentTheme("0");//默认主题id为0
	}

	/**
	 * 获取效果列表
	 * 
	 * @param type 效果类型
	 */
	public static ArrayList<EffectParameter> getEffectList(Context ctx, String type) {
		ArrayList<EffectParameter> list = new ArrayList<EffectParameter>();
		String[] arr = ctx.getResources().getStringArray(R.array.click_effect);
		// Ids are 1-based: an array of three names gives ids "1", "2", "3" mapped to arr[0..2].
		for (int i = 1; arr != null && i <= arr.length; i++) {
			EffectParameter ep = new EffectParameter();
			ep.id = "" + i;
			ep.name = arr[i - 1];

			list.add(ep);
		}

		return list;
	}

	/**
	 * Reads the stored counter, saves counter+1 and returns it, so the first call gives 1;
	 * synchronized so concurrent callers in this process get distinct values; 0 means failure.
	 */
	public static synchronized int makeIndexId(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			int ret = sp.getInt("index-id", 0);
			editor.putInt("index-id", ret + 1);
			editor.commit();
			return ret + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取点击效果id
	 * 
	 * @return 效果id，失败时返回0
	 */
	public static int getClickEffectId(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			int ret = sp.getInt("ClickEffect", -1);
			// A missing key (default -1) and a stored -1 both come back as 0.
			if (ret == -1)
				return 0;
			return ret;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 设置点击效果
	 * 
	 * @param id 效果id
	 */
	public static void setClickEffectId(Context ctx, int id) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("ClickEffect", id);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 判断快捷菜单是否开启
	 * 
	 * @return 开启为true，否则为false
	 */
	public static boolean isShortcutMenuOpen(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			// Defaults to open when nothing has been saved or the read fails.
			boolean ret = sp.getBoolean("ShortcutMenu", true);
			return ret;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 设置快捷菜单状态
	 * 
	 * @param flag 开启时为true，否则为false
	 */
	public static void setShortcutMenuState(Context ctx, boolean flag) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("ShortcutMenu", flag);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否自动旋转
	 * 
	 */
	public static boolean isAutoOrientation(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			boolean ret = sp.getBoolean("Orientation", true);
			return ret;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 设置自动旋转状态
	 * 
	 */
	public static void setAutoOrientation(Context ctx, boolean flag) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("Orientation", flag);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 得到感应信息
	 * 
	 */
	public static SensorConfig getSensorConfig(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			sc.on_off = sp.getBoolean("sensor_on_off", false);
			// Without saved values the sensor is off, with random type and the default interval.
			sc.type = sp.getInt("sensor_type", SensorConfig.TYPE_RAND);//默认
			sc.interval = sp.getLong("sensor_interval", SensorConfig.DEFAULT_INTERVAL);//默认
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sc;
	}

	/**
	 * 保存感应开关状态
	 * 
	 */
	public static void saveSensorConfig(Context ctx) {
		// Writes the shared sc, so changes made to the object from getSensorConfig are what get
		// saved.
		try {
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("sensor_on_off", sc.on_off);
			editor.putInt("sensor_type", sc.type);
			editor.putLong("sensor_interval", sc.interval);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<String> getAllThemeId(Context ctx) {
		ArrayList<String> list = new ArrayList<String>();
		// "0" is placed first, ahead of every id read from the Theme table.
		list.add("0");
		DBUtil db = new DBUtil(ctx);
		String sql = "select ID from Theme";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			boolean ret = cursor.moveToFirst();
			while (ret) {
				list.add(cursor.getString(cursor.getColumnIndex("ID")));

				ret = cursor.moveToNext();
			}

			cursor.close();
		}
		db.close();

		return list;
	}

	/**
	 * 主题id存在
	 * 
	 */
	public static boolean isThemeIdExist(Context ctx, String themeId) {
		boolean flag = false;
		DBUtil db = new DBUtil(ctx);
		// Single quotes are doubled to keep the value inside the SQL literal; a null id becomes
		// the text "null".
		String sql = "select ID from Theme where ID='" + String.valueOf(themeId).replace("'", "''") + "'";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			flag = cursor.moveToFirst();
			cursor.close();
		}
		db.close();

		return flag;
	}

	public static boolean isThemeIdLikeExist(Context ctx, String themeId) {
		boolean flag = false;
		DBUtil db = new DBUtil(ctx);
		// Prefix match: "abc" finds "abc" and "abc2"; '%' or '_' inside themeId also act as
		// wildcards.
		String sql = "select ID from Theme where ID like '" + String.valueOf(themeId).replace("'", "''") + "%'";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			flag = cursor.moveToFirst();
			cursor.close();
		}
		db.close();

		return flag;
	}

	/**
	 * 得到最多屏幕数和最少屏幕数
	 * 
	 */
	public static int[] getScreenCount(Context ctx) {
		// {2, 8} survives only if the query throws; it is then clamped to {2, 8} unchanged.
		int[] arr = new int[] { 2, 8 };
		Cursor cursor;
		try {
			// Desktop items only (container -100, slider_id -1); one row holds the lowest and
			// highest screen index.
			cursor = ctx.getContentResolver().query(LauncherProvider.CONTEXT_FAVORITES_URI, new String[] { "min(screen),max(screen)" }, "container=? and slider_id=?", new String[] { "-100", "-1" }, null);
			// No rows, or a null min because nothing matched, falls back to 4 and 6.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				arr[0] = cursor.getInt(0);
				arr[1] = cursor.getInt(1);
			} else {
				arr[0] = 4;
				arr[1] = 6;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Min is clamped to 0..4 and max to 6..10; e.g. a query giving 1 and 3 returns {1, 6}, and
		// 5 and 12 returns {4, 10}.
		if(arr[0] > 4)
			arr[0] = 4;
		
		if(arr[0] < 0)
			arr[0] = 0;
		
		if(arr[1]  < 6)
			arr[1] = 6;
		
		if(arr[1] > 10)
			arr[1] = 10;
		
		return arr;
	}
}
