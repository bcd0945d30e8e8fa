/*
 * Gathers string and int constants in one class with no methods or state: a table of three-letter
 * language codes, an empty companion array, and names grouped under icon/bitmap, tray, delete
 * zone, clock, overlay alpha, sensor and search widget headings. The tray and delete zone names
 * come in pairs, where the second name adds a "_land" suffix. Every member is public static final,
 * so callers read them through the class without creating an instance.
 */
package com.nd.android.pandahome;

public class ResParameters {
    /**
     * Entries are reached by position, so inserting or reordering one shifts the index of every
     * code after it; final fixes only the array reference, and its elements can still be
     * reassigned by any caller.
     */
    public static final String[] LANGUAGES = {"ENU",  // 0409:English(United States)
        "ESN",  // 040a:Español(Modern Sort)-Spanish
        "PTB",  // 0416:Português(Brasileirio)
        "FRA",  // 040c:Français-French
        "DEU",  // 0407:Deutsch-German
        "ITA",  // 0410:Italiano-Italian
        "NLD",  // 0413:Nederlands-Dutch
        "NOB",  // 0414:Norsk(Bokmål)-Norwegian(Bokmål)
        "DAN",  // 0406:Dansk(Danmark)-Danish
        "FIN",  // 040b:Suomi
        "SVE",  // 041d:Svenska-Swedish
        "PLK",  // 0415:Polski-Polish
        "TRK",  // 041f:Türkçe
        "ELL",  // 0408:Ελληνικά(ΣΥΓΧΡΟΝΑ Ελληνικά)-Greek
        "RUS",  // 0419:Русский-Russian
        "CSY",  // 0405:Čeština-Czech
        "CHS",  // 0804:中文(简体)
        "CHT",  // 0404:中文(繁體)
        "KOR",  // 0412:한국어
        "JPN",  // 0411:日本語
        "ARA",  // 0401:Arabic
        "HEB",  // 040d:Hebrew
        "THA"   // 041e:Thai
    };
    /**
     * Declared with zero length, so its length is 0 and any index read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] LANGUAGES_CODE = new String[0];
    public static final String MODE_SELECTOR = "mode_selector";
    public static final String WAY_SELECTOR = "way_selector";
    
    // =================== ICON/BITMAP BEGIN ====================
    public static final String ICON_FOLDER_OPEN = "icon_folder_open";
    public static final String ICON_FOLDER_CLOSE = "icon_folder_close";
    public static final String ICON_MENU_ADD = "menu_add";
    public static final String ICON_MENU_SETTING = "menu_setting";
    public static final String ICON_MENU_WALLPAPER = "menu_wallpaper";
    public static final String ICON_MENU_SEARCH = "menu_search";
    public static final String ICON_MENU_PANDA_THEME = "menu_panda_theme";
    public static final String ICON_MENU_NOTIFICATION = "menu_notification";
    
    // tray
    public static final String TRAY_HANDLE_NORMAL = "tray_handle_normal";
    /**
     * Each landscape name is the portrait name plus "_land", e.g. tray_handle_normal becomes
     * tray_handle_normal_land; a new tray state should add both forms to keep the pairing.
     */
    public static final String TRAY_HANDLE_NORMAL_LAND = "tray_handle_normal_land";
    public static final String TRAY_HANDLE_PRESSED = "tray_handle_pressed";
    public static final String TRAY_HANDLE_PRESSED_LAND = "tray_handle_pressed_land";
    public static final String TRAY_HANDLE_SELECTED = "tray_handle_selected";
    public static final String TRAY_HANDLE_SELECTED_LAND = "tray_handle_selected_land";
    public static final String IC_TRAY_EXPAND = "ic_tray_expand";
    public static final String IC_TRAY_EXPAND_LAND = "ic_tray_expand_land";
    public static final String IC_TRAY_COLLAPSE = "ic_tray_collapse";
    public static final String IC_TRAY_COLLAPSE_LAND = "ic_tray_collapse_land";    
    
    // DeleteZone
    public static final String DELETE_HANDLE = "delete_handle";
    /**
     * Same pairing rule as the tray names: DELETE_HANDLE, DELETE_HANDLE_NORMAL and DELETE_RECYCLE
     * each have a "_land" twin.
     */
    public static final String DELETE_HANDLE_LAND = "delete_handle_land";
    public static final String DELETE_HANDLE_NORMAL = "delete_handle_normal";
    public static final String DELETE_HANDLE_NORMAL_LAND = "delete_handle_normal_land";
    public static final String DELETE_RECYCLE = "delete_recycle";
    public static final String DELETE_RECYCLE_LAND = "delete_recycle_land";
    
    // clock
    public static final String CLOCK_DIAL = "clock_dial";
    public static final String CLOCK_HOUR = "clock_hour";
    public static final String CLOCK_MINUTE = "clock_minute";
    
    // =================== ICON/BITMAP END ======================
    
    public static final String BOXED_ALPHA = "_boxed_alpha";
    // 默认的叠加色的值
    public static final int DEFAULT_BOXED_ALPHA = 235;
    
    /**
     * No defaults for these sensor names appear here, unlike the overlay alpha above, whose
     * default of 235 on a 0 to 255 scale is about 92 percent opacity.
     */
    public static final String SENSOR_ON_OFF = "sensor_on_off";
    public static final String SENSOR_INTERVAL = "sensor_interval";
    public static final String SENSOR_TYPE = "sensor_type";
    
    public static final String WIDGET_SEARCH_VOICE = "search_btn_speak";
    public static final String WIDGET_SEARCH_BTN = "search_btn_search";
    public static final String WIDGET_SEARCH_LOGO = "google_logo";
    public static final String WIDGET_SEARCH_BG = "search_bg";
    
}
