/*
 * Mirrors selected keys of the "config" SharedPreferences in an in-memory map that is held by one
 * instance, created when the class loads. The hint keys and the screen keys are copied into the
 * map by loadCofig. The setValue methods write to both the map and the preferences. getStringValue
 * reads only from the map. If the global context was null when the instance was built, sp stays
 * null and each getInstance call tries the load again until preferences are obtained.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nd.android.pandahome.Globel;

import java.util.HashMap;

/**
 * 基础配置
 * 
 */
public class BaseConfig {
	private static final String TAG = "SettingData";
	/**
	 * Created eagerly, so the constructor's load runs when the class is first used; if
	 * Globel.getContext() is null at that moment, sp stays null.
	 */
	private static BaseConfig bc = new BaseConfig();
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private SharedPreferences sp = null;

	private BaseConfig() {
		loadCofig();
	}

	public static BaseConfig getInstance() {
		// A retry load starts with map.clear(), so any value put by setValue while sp was still
		// null is dropped at this point.
		if (bc.sp == null) {
			bc.loadCofig();
		}
		return bc;
	}

	/**
	 * Rebuilds the map from the "config" preferences. Hint keys are read as booleans defaulting to
	 * false; screen keys keep the value and type that were stored, or null if absent.
	 */
	private void loadCofig() {
		// Clearing makes a reload replace the cached values instead of merging with stale ones.
		map.clear();
		if (Globel.getContext() != null) {
			sp = Globel.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		if (sp != null) {
			map.put(
					FirstHintConfig.NEW_FUNCTION_DOWNLOAD,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_DOWNLOAD, false));
			map.put(
					FirstHintConfig.NEW_FUNCTION_MAIN,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_MAIN, false));
			map.put(
					FirstHintConfig.NEW_FUNCTION_MYTHEME,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_MYTHEME, false));
			map.put(
					FirstHintConfig.NEW_FUNCTION_QUICKMENU,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_QUICKMENU, false));
			map.put(
					FirstHintConfig.NEW_FUNCTION_DUOPING,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_DUOPING, false));
			map.put(
					FirstHintConfig.NEW_FUNCTION_DOCBAR,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_DOCBAR, false));
			map.put(
					FirstHintConfig.NEW_FUNCTION_DRAWER,
					sp.getBoolean(FirstHintConfig.NEW_FUNCTION_DRAWER, false));

			// getAll().get returns the stored object as is, for example an Integer or a String, or
			// null when the key is missing; the key is then mapped to null.
			map.put(
					ScreenConfig.SCREEN_NUMBER,
					sp.getAll().get(ScreenConfig.SCREEN_NUMBER));
			
			map.put(
					ScreenConfig.DEFAULT_SCREEN,
					sp.getAll().get(ScreenConfig.DEFAULT_SCREEN));
			
			map.put(
					ScreenConfig.SCREEN_PROMPT_STATE,
					sp.getAll().get(ScreenConfig.SCREEN_PROMPT_STATE));
			
		} else {
			Log.w(TAG, "public context is null.");
		}
	}

	/**
	 * None of these keys is read by loadCofig, so they appear in the map only after a setValue
	 * call in this process.
	 */
	public static final class SkinColorConfig{
		public static final String SKIN_BLUE    = "skin_blue";
		public static final String SKIN_GREEN   = "skin_green";
		public static final String SKIN_RED     = "skin_red";
		public static final String SKIN_ALPHA   = "skin_alpha";
	}

	/**
	 * The map is updated before the write, so reads see the new value even when sp is null and
	 * nothing is persisted; commit writes synchronously.
	 */
	public void setValue(String key, String value) {
		map.put(key, value);
		if (sp != null) {
			sp.edit().putString(key, value).commit();
		}
	}

	public void setValue(String key, boolean value) {
		map.put(key, value);
		if (sp != null) {
			sp.edit().putBoolean(key, value).commit();
		}
	}

	
	/**
	 * Returns only String values; Boolean hint entries, non-String screen values and missing keys
	 * all give null. For example, after setValue("skin_blue", "x") it returns "x", but after
	 * setValue("skin_blue", true) it returns null.
	 */
	public String getStringValue(String key){
		Object ret = map.get(key);
		if(ret instanceof String){
			return (String) ret;
		}
		return null;
	}
	
	public static final class ScreenConfig{
		public static final String SCREEN_NUMBER = "screen_number";
		public static final String DEFAULT_SCREEN = "default_screen";
		public static final String SCREEN_PROMPT_STATE = "screen_prompt_state";
	}

	/**
	 * A plain mutable holder whose fields start at the constants below; nothing in this class
	 * loads or saves it.
	 */
	public static final class SensorConfig{
		public static final int TYPE_RAND = 0;
		public static final int TYPE_ORDER = 1;
		public static final int DEFAULT_INTERVAL = 2100;
		public static final int DEFAULT_SHAKE_VALUE=80;

		public boolean on_off = false;
		public int type = TYPE_RAND;
		public long interval = DEFAULT_INTERVAL;
		public int shake_value = DEFAULT_SHAKE_VALUE;
	}

	/**
	 * Inside BaseConfig this nested class shadows the top-level FirstHintConfig, and loadCofig
	 * uses it; its key strings match those of the top-level class, so both read the same
	 * preference entries.
	 */
	public static final class FirstHintConfig{
		public static final String NEW_FUNCTION_DOWNLOAD = "new_function_download";
		public static final String NEW_FUNCTION_MAIN = "new_function_main";
		public static final String NEW_FUNCTION_MYTHEME = "new_function_mytheme";
		/** 快捷菜单*/
		public static final String NEW_FUNCTION_QUICKMENU = "newnew_function_quickmenu";
		/**多平效果*/
		public static final String NEW_FUNCTION_DUOPING = "newnew_function_duoping";
		/**库区效果*/
		public static final String NEW_FUNCTION_DOCBAR = "newnew_function_docbar";
		/**抽屉*/
		public static final String NEW_FUNCTION_DRAWER = "newnew_function_drawer";
	}

}
