/*
 * Tracks which one-time hints have been dismissed. It caches seven boolean flags from the "config"
 * preferences in a map that is built once, on the first getInstance call, under a lock. needHint
 * reads only that cache. noHint writes to both the cache and the preferences, so a dismissal lasts
 * across restarts.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandahome.Globel;

import java.util.HashMap;

public class FirstHintConfig {
	private static FirstHintConfig config = null;
	private static Object lock = new Object();
	/**
	 * A value of true means the hint was dismissed; a key with no entry counts as not dismissed.
	 */
	private HashMap<String, Boolean> stateMap = new HashMap<String, Boolean>();
	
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
	
	private FirstHintConfig(){
		
	}
	
	public static FirstHintConfig getInstance() {
		synchronized (lock) {
			if (config == null) {
				config = new FirstHintConfig();
				// init dereferences Globel.getContext(), so the context must be set before the
				// first getInstance call.
				config.init();
			}
		}
		return config;
	}
	
	private void init(){
		SharedPreferences sp = Globel.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		stateMap.put(NEW_FUNCTION_DOWNLOAD, sp.getBoolean(NEW_FUNCTION_DOWNLOAD, false));
		stateMap.put(NEW_FUNCTION_MAIN, sp.getBoolean(NEW_FUNCTION_MAIN, false));
		stateMap.put(NEW_FUNCTION_MYTHEME, sp.getBoolean(NEW_FUNCTION_MYTHEME, false));
		
		stateMap.put(NEW_FUNCTION_QUICKMENU, sp.getBoolean(NEW_FUNCTION_QUICKMENU, false));
		stateMap.put(NEW_FUNCTION_DUOPING, sp.getBoolean(NEW_FUNCTION_DUOPING, false));
		stateMap.put(NEW_FUNCTION_DOCBAR, sp.getBoolean(NEW_FUNCTION_DOCBAR, false));
		stateMap.put(NEW_FUNCTION_DRAWER, sp.getBoolean(NEW_FUNCTION_DRAWER, false));
	}
	
	/**
	 * Stored false gives true, stored true gives false, and a key outside the seven loaded ones
	 * gives true until noHint is called for it.
	 */
	public boolean needHint(String key){
		Boolean b = stateMap.get(key);
		return (b == null ? true : !b);
	}
	
	/**
	 * The cache is updated before the commit, so needHint returns false at once, even while the
	 * write is still in progress.
	 */
	public void noHint(String key){
		stateMap.put(key, true);
		SharedPreferences sp = Globel.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, true).commit();
	}
}
