/*
 * Gathers the app-wide theme constants: intent action strings, config file names and versions,
 * result codes, message type codes and the directory layout on external storage. It also keeps two
 * static Context references. getContext returns the one set through setContext, falls back to the
 * one set through setMContext, and returns null when neither was set.
 */
package com.nd.android.pandahome;

import android.content.Context;

public class Globel {
    public static final String INTENT_INSTALL_THEME = "com.nd.android.pandadesktop.install_theme";
    public static final String INTENT_APK_THEME = "com.nd.android.pandadesktop.apk_theme";

    public static final String SOFTWARE_NAME = "pandadesktop";
    public static final String MT = "4"; // Android手机
    public static final String PID = "6";

    public static final String CHANNEL_ID = "x2yHS4os2OvNOEuHeBogGYyT3ShPNhB/,PandaDesktop_Android100";

    /**
     * Result codes are success 1 and failure 0, plus two negative codes that tell whether a theme
     * already exists, so the four values never collide.
     */
    public static final int EXEC_SUCCESS = 1;
    public static final int EXEC_FAIL = 0;
    public static final int THEME_EXIST = -2;
    public static final int THEME_NO_EXIST = -1;

    public static final String PANDA_CONFIG = "panda_config.xml";
    public static final String DATA_CONFIG_NAME = "panda_data.xml";
    public static final String THEME_CONFIG_NAME = "panda_theme.xml";
    public static final String DEFAULT_VALUE = "&default&";

    public static final String VERSION = "1.0";
    public static final String PANDA_CONFIG_XML_VERSION = "1.0";
    public static final String USER_DATA_XML_VERSION = "1.0";
    /**
     * LauncherService writes this value to the "ThemeVersion" entry of its "config" preferences.
     */
    public static final String THEME_VER = "1.1";

    public static final String PACKAGE_NAME = "com.nd.android.pandahome"; // 本程序包名
    /**
     * THEME_HOME has no trailing slash. The directory constants below that end in "/" take a file
     * name appended directly, so PACKAPGES_HOME + "Theme-0.apt" gives
     * "/sdcard/PandaHome/Packages/Theme-0.apt".
     */
    public static final String BASE_DIR = "/sdcard/PandaHome";
    public static final String THEME_HOME = BASE_DIR + "/Themes";

    public static final String INTENT_PANDAHOME_THEME = "com.nd.android.pandahome.theme"; // 重要
    public static final String INTENT_AHOME_THEME = "mobi.bbase.ahome.THEME";
    public static final String INTENT_AHOME_FONT = "mobi.bbase.ahome.FONT_PROVIDER";
    public static final String INTENT_THEME_APPLY = "nd.panda.theme.apply"; // 内部广播
    public static final String INTENT_THEME_LIST = "nd.panda.theme.list";
    public static final String INTENT_ICON_HIDE = "icon_hide";
    // 抽屉区域风格切换
    public static final String INTENT_DRAWER_STATE_CHANGE = "drawer_state_change";
    // 工作区区域风格切换
    public static final String INTENT_WORKSPACE_SKIN = "intent_workspace_skin";
    // OpenHome主题安装
    public static final String INTENT_OPENHOME_THEME = "com.betterandroid.launcher2.skins";
    // OpenHome桌面字体特效安装
    public static final String INTENT_OPENHOME_FONT = "com.betterandroid.fonts.ACTION_REQUEST_FOR_FONTS";
    // OpenHome图标包安装
    public static final String INTENT_OPENHOME_ICON = "com.betterandroid.launcher2.icons";
    // 底边安全区管理器
    public static final String INTENT_DOCBAR_MANAGE = "docbar_manage";

    /**
     * These two and CACHES_HOME spell out the base path instead of building on BASE_DIR, so
     * changing BASE_DIR alone does not move them.
     */
    public static final String BUFFER_IMAGE_DIR = "/sdcard/PandaHome/tmp/image/";
    public static final String BUFFER_XML_DIR = "/sdcard/PandaHome/tmp/xml/";
    public static final String PICTURES_HOME = BASE_DIR + "/Pictures/";
    public static final String PACKAPGES_HOME = BASE_DIR + "/Packages/";
    public static final String CACHES_HOME = "/sdcard/PandaHome/caches/";
    public static final String CACHES_HOME_MARKET = CACHES_HOME + "market/";// 主题市场缓存目录
    public static final String CACHES_HOME_SPACE = CACHES_HOME + "91space/";
    public static final String THEME_EXPORT_DIR = BASE_DIR + "/ExportTheme/";
    public static final String THEME_EXT = ".apt";
    /**
     * Message type codes run from 0x01 to 0x0A without gaps, so each is distinct.
     */
    public static final int TYPE_CLICK_EFFECT = 0x01;
    public static final int TYPE_ICON_SETTING = 0x02;
    public static final int TYPE_DTEXT_SETTING = 0x03;
    public static final int TYPE_NEW_THEME = 0x04;
    public static final int TYPE_NEW_WALLPAPER = 0x05;
    public static final int TYPE_NEW_BOXEDPAPER = 0x06;
    public static final int TYPE_RELOAD_THEME = 0x07;
    public static final int TYPE_RELOAD_WALLPAPER = 0x08;

    public static final int TYPE_RELOAD_DOCBAR = 0x09;
    public static final int TYPE_TIMING_WALLPAPER = 0x0A;

    public static final String APK_THEME_FLAG = "com.nd.apktheme.id";// ID标识
    public static final String APK_THEME_PATH = "theme.db";// 文件路径

    private static Context aCONTEXT;

    private static Context mCONTEXT;

    /**
     * aCONTEXT wins whenever it is set. Passing null to setContext makes the fallback visible
     * again.
     */
    public static Context getContext() {
        return aCONTEXT == null ? mCONTEXT : aCONTEXT;
    }

    public static void setContext(Context context) {
        aCONTEXT = context;
    }

    public static void setMContext(Context context) {
        mCONTEXT = context;
    }

}
