/*
 * Singleton that caches launcher settings in fields and writes each change through to a private
 * SharedPreferences file named "config". The singleton is built during class initialization, when
 * each field loads its stored value or a default through G.getBaseContext(), so the context must
 * be set first. Getters return the cached fields without rereading the preferences.
 */
package com.nd.android.pandahome.theme2;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    private static final String SETTING_NAME = "config";

    private static final Config config = new Config();
    
    public static final String AUTO_ROTATE = "auto_rotate";

    private SharedPreferences sp = G.getBaseContext().getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    
    public static final String CURRENT_THEME = "current_theme";
    private String current_theme = sp.getString(CURRENT_THEME, "0");
    
    public static final String SCREEN_NUMBER = "screen_number";
    private int screen_number = sp.getInt(SCREEN_NUMBER, 5);
    
    public static final String DEFAULT_SCREEN = "default_screen";
    /**
     * Field initializers run in order, so screen_number has already been read here. With the
     * default of 5 screens, the default screen is (5+1)/2 = 3.
     */
    private int default_screen = sp.getInt(DEFAULT_SCREEN, (screen_number+1)/2);
    
    public static final String SHORTCUT_MENU_OPEN = "shortcut_menu_open";
    private boolean shortcut_menu_open = sp.getBoolean(SHORTCUT_MENU_OPEN, true);

    public static final String USE_CUSTOM_FONT = "use_custom_font";
    private boolean use_custom_font = sp.getBoolean(USE_CUSTOM_FONT, false);

    public static final String NO_RESTORE_FLAG = "no_restore_flag";
    private boolean no_restore_flag = sp.getBoolean(NO_RESTORE_FLAG, false);
           
    /**
     * Defaults to true when no value is stored.
     */
    private boolean  auto_rotate =  sp.getBoolean( AUTO_ROTATE , true );

    private Config() {
    }

    public static Config getInstance() {
        return config;
    }
    
    /**
     * Each setter updates its field first and then commits, which writes to storage before
     * returning.
     */
    public void setCurrentTheme(String themeId) {
        current_theme = themeId;
        sp.edit().putString(CURRENT_THEME, themeId).commit();
    }
    
    public String getCurrentTheme(String themeId) {
        return current_theme;
    }
    
    public void setScreenNumber(int num) {
        screen_number = num;
        sp.edit().putInt(SCREEN_NUMBER, screen_number).commit();
    }
    
    public int getScreenNumber() {
        return screen_number;
    }
    
    public void setDefaultScreen(int screen) {
        default_screen = screen;
        sp.edit().putInt(DEFAULT_SCREEN, default_screen).commit();
    }
    
    public int getDefaultScreen() {
        return default_screen;
    }
    
    public void setShortcutMenuOpen(boolean b) {
        shortcut_menu_open = b;
        sp.edit().putBoolean(SHORTCUT_MENU_OPEN, b).commit();
    }
    
    public boolean getShortcutMenuOpen() {
        return shortcut_menu_open;
    }
    
    public void setUseCustomFont(boolean b) {
        use_custom_font = b;
        sp.edit().putBoolean(USE_CUSTOM_FONT, b).commit();
    }
    
    public boolean getUseCustomFont() {
        return use_custom_font;
    }

    /**
     * Command.restartHome sets this just before it kills the process, so the value carries over
     * into the next start.
     */
    public void setNoRestoreFlag(boolean b) {
        no_restore_flag = b;
        sp.edit().putBoolean(NO_RESTORE_FLAG, b).commit();
    }

    public boolean hasNoRestoreFlag() {
        return no_restore_flag;
    }
    
    public void setAutoRotate( boolean b ){
        auto_rotate = b;
        sp.edit().putBoolean( AUTO_ROTATE , b).commit();
    }
    
    public boolean getAutoRotate(){
        return auto_rotate;
    }
}
