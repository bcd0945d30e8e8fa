/*
 * Counts how often launcher features are used and keeps the counts in the private "config" shared
 * preferences, mirrored in one static map. getInstance creates the singleton under a lock, and
 * only on that first call fills the map with every stored counter plus a snapshot of screen,
 * drawer and docbar state. add then raises one counter in both the preferences and the map.
 * getFunctionStatisticsMap hands out that same map, so readers see later increments.
 */
package com.nd.android.pandahome.home;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.docbar.DocBarTableColumn;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;
import com.nd.android.pandahome.theme.model.ScreenConfig;

import java.util.HashMap;
import java.util.Map;

public class HomeStatistics {
    /**
     * Shared by every caller; it is filled once in getInstance and afterwards changed only by add.
     */
    private static HashMap<String, Integer> map;
    public static final String DRAWAER_MODE = "DRAWAER_MODE";
    private static HomeStatistics hs = null;
    private static Object object = new Object();
    public static final String SCREEN_COUNT = "SCREEN_COUNT";
    public static final String SCREEN_DEFAULT = "SCREEN_DEFAULT";
    public static final String SCREEN_PROMPT_STATE = "screen_prompt_state";
    /**
     * Built when the class is first loaded, so Globel.getContext() must already return a context
     * by then, or class initialisation fails.
     */
    private static SharedPreferences sp = Globel.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    public static final String THEMES = "themes";
    public static final String TIMING_SKINS = "timing_skins";
    public static final String SETTINGS = "settins";
    public static final String DOWNLAOD = "download";
    public static final String DOCBAR = "docbar";
    public static final String ICON_HIDE = "icon_hide";
    public static final String THEME_MODUL = "theme_modul";
    public static final String MULTI_SCREEN = "multi_screen";
    public static final String DRAWER = "drawer";
    public static final String SHARE_FEEDACK = "share_feedack";
    public static final String HOME_TOGGLE = "home_toggle";
    public static final String DOCBAR_COUNT = "docbar_count";

    
    static {
        map = new HashMap<String, Integer>();
    }
    
    public static HomeStatistics getInstance() {
        // The map is filled only on the call that creates the instance, so later calls return at
        // once and skip all preference and provider reads.
        synchronized (object) {
            if (hs == null) {
                hs = new HomeStatistics();
                map.put(TIMING_SKINS, sp.getInt(TIMING_SKINS, 0));
                map.put(THEMES, sp.getInt(THEMES, 0));
                map.put(SETTINGS, sp.getInt(SETTINGS, 0));
                map.put(DOWNLAOD, sp.getInt(DOWNLAOD, 0));
                map.put(DOCBAR, sp.getInt(DOCBAR, 0));
                map.put(ICON_HIDE, sp.getInt(ICON_HIDE, 0));
                map.put(THEME_MODUL, sp.getInt(THEME_MODUL, 0));
                map.put(MULTI_SCREEN, sp.getInt(MULTI_SCREEN, 0));
                map.put(DRAWER, sp.getInt(DRAWER, 0));
                map.put(SHARE_FEEDACK, sp.getInt(SHARE_FEEDACK, 0));
                map.put(HOME_TOGGLE, sp.getInt(HOME_TOGGLE, 0));
                // These five entries are snapshots taken at first use; later changes to screen,
                // drawer or docbar settings do not reach the map unless add is called with the
                // key.
                map.put(SCREEN_COUNT, ScreenConfig.getInstance().getScreenCount());
                map.put(SCREEN_DEFAULT, ScreenConfig.getInstance().getDefaultScreen());
                map.put(SCREEN_PROMPT_STATE, ScreenConfig.getInstance().getScreenPromptState());
                map.put(DRAWAER_MODE, QuickSearchConfig.getInstance().getState());
                map.put(DOCBAR_COUNT, getDocbarCount());
            }
            return hs; 
        } 
    }
    
    /**
     * The count is read back from preferences rather than the map and defaults to 0, so a stored 4
     * becomes 5 in both places; commit writes synchronously before returning.
     */
    public void add(String key) {
        int s = sp.getInt(key, 0);
        s++;
        map.put(key, s);
        sp.edit().putInt(key, s).commit();
    }

    /**
     * Returns the live static map, not a copy, so a caller that modifies it changes what every
     * other caller sees.
     */
    public Map<String, Integer> getFunctionStatisticsMap() {
        return map;
    }
    
    /**
     * Counts the docbar slider rows whose slider_display column equals the string "true",
     * returning 0 when the provider gives back no cursor.
     */
    private static int getDocbarCount() {
        ContentResolver resolver = Globel.getContext().getContentResolver();
        final Cursor c = resolver.query(
                DocBarTableColumn.CONTENT_SLIDER_URI, 
                new String[] {"slider_display"},
                "slider_display=?",
                new String[] {"true"},
                null);
        if (c == null) {
            return 0;
        }
        int count = c.getCount();
        c.close();
        return count;
    }
}
