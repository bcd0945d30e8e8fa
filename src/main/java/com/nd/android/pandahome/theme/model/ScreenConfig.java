/*
 * Singleton over the "screen_setting" preferences that caches the screen count, default screen and
 * prompt state. The constructor reads them once with defaults 3, 1 and 2, and one editor is reused
 * by every setter, each of which updates the cached field and commits it.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandahome.Globel;

/**
 * 屏幕相关配置
 */
public class ScreenConfig {
    private int screenCount; //屏幕总个数
    private int defaultScreen; //默认屏幕
    private int screenPromptState; //屏幕提示框
    
    
	private static ScreenConfig sc = null;
    private SharedPreferences sp;
    /**
     * A single editor kept for the object's lifetime; each setter puts one key and commits it, so
     * writes from different setters never wait on each other.
     */
    private SharedPreferences.Editor editor;
    
	private ScreenConfig(Context c) {
		sp = c.getSharedPreferences("screen_setting", Context.MODE_PRIVATE);
		editor = sp.edit();
		screenCount = sp.getInt("screen_number", 3);
		defaultScreen = sp.getInt("default_screen", 1);
		screenPromptState = sp.getInt("screen_prompt_state", 2);
	} 
	
	/**
	 * Synchronized on the class, so only one instance is built even under concurrent first calls;
	 * it needs Globel.getContext to be ready.
	 */
	public static synchronized ScreenConfig getInstance() {
		if(sc == null) {
			sc = new ScreenConfig(Globel.getContext());
		}
		return sc;
	}
  
    public int getScreenCount() {
    	return screenCount;
    }
    
    public int getDefaultScreen() {
    	return defaultScreen;
    }
    
    public int getScreenPromptState() {
    	return screenPromptState;
    }
  
    public void setScreenCount(int new_screen_count) {
    	screenCount = new_screen_count;
        editor.putInt("screen_number", screenCount);
        editor.commit();
    }
    
    public void setDefaultScreen(int ds) {
    	defaultScreen = ds;
        editor.putInt("default_screen", defaultScreen);
        editor.commit();
    }
    
    public void setScreenPromptState(int newState) {
        screenPromptState = newState;
        editor.putInt("screen_prompt_state", screenPromptState);
        editor.commit();
    }
}
