/*
 * Keeps three quick-search and drawer settings in the shared preferences file "config", cached in
 * static fields. The first getInstance call creates the single instance and runs load, so
 * Globel.getContext must already return a context by then. Absent keys load as 1, 0 and false,
 * overriding the field initializers before any caller sees them. Each setter updates the cached
 * value and commits it straight away.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandahome.Globel;

public class QuickSearchConfig
{
    public static final String QUICK_LOOKUP   = "quick_lookup";

    public static final String DRAWER_CONTENT = "drawer_content";

    public static final String DRAWER_STATE   = "drawer_state";

    private static QuickSearchConfig config   = null;

    /**
     * The initializers 0 and 2 are replaced in load; once the instance exists, callers see the
     * stored value or the load default.
     */
    private static int              state     = 0;

    private static int              way       = 2;

    private static boolean          drawer_state = false;

    private static Object           lock      = new Object();

    /**
     * Stays null until getInstance runs load; calling a setter through any other path would have
     * no preferences to write to.
     */
    private static SharedPreferences sp       = null;

    private QuickSearchConfig() {
        
    }

    /**
     * The lock covers both creation and load, so two threads cannot both create and load an
     * instance.
     */
    public static QuickSearchConfig getInstance() {
        synchronized (lock) {
            if (config == null) {
                config = new QuickSearchConfig();
                config.load();
            }
        }
        return config;
    }

    private void load() {
        sp = Globel.getContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        state = sp.getInt(QUICK_LOOKUP, 1);
        way = sp.getInt(DRAWER_CONTENT, 0);
        drawer_state = sp.getBoolean(DRAWER_STATE, false);
    }

    public void setState(int state) {
        QuickSearchConfig.state = state;
        sp.edit().putInt(QUICK_LOOKUP, QuickSearchConfig.state).commit();
    }

    public void setDrawerShowWay(int way) {
        QuickSearchConfig.way = way;
        sp.edit().putInt(DRAWER_CONTENT, way).commit();
    }
    
    public void setDrawerState(boolean isDrawerList) {
        QuickSearchConfig.drawer_state = isDrawerList;
        sp.edit().putBoolean(DRAWER_STATE, isDrawerList).commit();
    }

    public int getState() {
        return state;        
    }

    public int getDrawerShowWay() {
        return way;
    }
    
    public boolean getDrawerState() {
        return drawer_state;
    }
}
