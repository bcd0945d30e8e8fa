/*
 * Keeps per-feature usage counters in the "stat" preferences file. It flattens them into one
 * string together with the device ID, chosen config and screen-setting values, and system
 * properties, and SendStatTask1 uploads that string. The single instance loads its preferences
 * through Globel's context. If that context was null, getInstance retries on every call. Until a
 * retry succeeds, addCount does nothing, getCount returns 0 and toStatString returns an empty
 * string.
 */
package com.nd.android.pandahome.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.docbar.DocBarTableColumn;

import java.util.Map;

/**
 * @desc 统计控制中心.
 * 
 */
public class StatController {
	private static final String TAG = "StatController";

	private static StatController instance = new StatController();

	private SharedPreferences preferences = null;

	private StatController() {
		init();
	}

	public static StatController getInstance() {
		// Retries here because the instance is created when the class loads, which may happen
		// before the global context exists.
		if (instance.preferences == null) {
			instance.init();
		}
		return instance;
	}

	private void init() {
		if (Globel.getContext() != null) {
			preferences = Globel.getContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
		} else {
			Log.w(TAG, "context is null.");
		}
	}

	/**
	 * @desc 增加计数.
	 * 
	 * @param fname
	 */
	public void addCount(String fname) {
		if (preferences != null) {
			// A missing key counts as 0, so the first addCount stores 1.
			int count = preferences.getInt(fname, 0);
			count++;
			preferences.edit().putInt(fname, count).commit();
		}
	}

	/**
	 * @desc 获取计数次数.
	 * 
	 * @param fname
	 * @return
	 */
	public int getCount(String fname) {
		int result = 0;
		if (preferences != null) {
			result = preferences.getInt(fname, 0);
		}
		return result;
	}

	/**
	 * @desc格式化成统计字符串.
	 * 
	 * @return
	 */
	public String toStatString() {
		// Builds "key@value" entries joined by '|', for example "imie@123|f_1@4|c_0@true|p_0@abc".
		StringBuffer sb = new StringBuffer();
		if (preferences != null) {
			Context ctx = Globel.getContext();
			// 获取手机IMIE号码.
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imie = null;
			if (tm != null) {
				imie = tm.getDeviceId();
			} else {
				Log.e(TAG, "fetch imie fail...");
			}
			sb.append("imie");
			// If the telephony service is unavailable, the entry reads "imie@null".
			sb.append("@" + imie);
			sb.append('|');
			Map<String, ?> map = preferences.getAll();
			// Covers every key in the stat file, such as the f_ counters defined in Stat.
			for (String key : map.keySet()) {
				sb.append(key);
				sb.append("@" + map.get(key));
				sb.append('|');
			}

			// 输出统计配置项.
			SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
			map = sp.getAll();
			String[] configs = ctx.getResources().getStringArray(
					R.array.stat_config);
			for (int i = 0; i < configs.length; i++) {
				String key = configs[i];
				// Config and screen keys are sent by their index in the resource array, not by
				// name. The third stat_config key becomes c_2, and absent keys are skipped, so the
				// indices can have gaps.
				if (map.containsKey(key)) {
					sb.append("c_" + i);
					sb.append("@" + map.get(key));
					sb.append('|');
				}
			}

			// 输出屏幕设置统计项
			map = ctx.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).getAll();
			String[] screen = ctx.getResources().getStringArray(
					R.array.stat_screen);
			for (int i = 0; i < screen.length; i++) {
				String key = screen[i];
				if (map.containsKey(key)) {
					sb.append("s_" + i);
					sb.append("@" + map.get(key));
					sb.append('|');
				}
			}

			String[] properties = ctx.getResources().getStringArray(
					R.array.stat_properties);
			for (int i = 0; i < properties.length; i++) {
				String key = properties[i];
				// Every property index is written, whatever value get returns.
				String value = SystemProperties.get(key);
				sb.append("p_" + i);
				sb.append("@" + value);
				sb.append('|');
			}

			if (sb.length() > 0) {
				// Drops the trailing '|'. The imie entry is always written first, so the buffer is
				// never empty here.
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		return sb.toString();
	}

	// 获取docbar个数.
	private int getDocbarCount() {
		int count = 0;
		Cursor cursor = Globel
				.getContext()
				.getContentResolver()
				.query(DocBarTableColumn.CONTENT_SLIDER_URI,
						new String[] { "slider_display" },
						"slider_display",
						new String[] { "true" }, null);
		if (cursor != null) {
			// A null cursor leaves the count at 0.
			count = cursor.getCount();
		}
		return count;
	}

}
