/*
 * Holds theme constants: a version string, a mutable debug flag, type names for the parts of a
 * theme and two key names. getKeySet maps a type name to the resource key names that belong to
 * that part. A checked exception is declared for a theme that cannot be found.
 */
package com.nd.android.pandahome;

public class G {

	public static final String					VERSION						= "1.9.0";
	/**
	 * Not final, so it can be switched at runtime, and every reader sees the one shared value.
	 */
	public static boolean						DEBUG						= false;

	public static final String					PACKAGE_NAME				= "com.nd.android.pandahome";

	public final static String					TYPE_MENU					= "menu";
	public final static String					TYPE_WIDGET_CLOCK			= "widget-clock";
	public final static String					TYPE_WIDGET_SEARCH			= "widget-search";
	public final static String					TYPE_HANDLE					= "handle";
	public final static String					TYPE_BACKGROUND				= "background";
	public final static String					TYPE_ICON					= "icon";
	public final static String					TYPE_FOCUS					= "focus";
	public final static String					TYPE_PARAMETER				= "parameter";

	public final static String					KEY_BASE_DIR				= "base_dir";
	public final static String					KEY_CREATE_TIME				= "create_time";

	/**
	 * Each test is constant.equals(type), so a null type matches nothing and returns the empty
	 * array instead of throwing. A fresh array is built on every call, so a caller may change it
	 * freely. For example, getKeySet("focus") returns the four focused-state names. "background",
	 * "icon", "parameter" or an unknown type fall through to an empty array.
	 */
	public static String[] getKeySet(String type) {
		if (TYPE_MENU.equals(type)) {
			return new String[] { "menu_add", "menu_wallpaper", "menu_search",
					"menu_notification", "menu_setting", "menu_panda_theme" };
		} else if (TYPE_WIDGET_CLOCK.equals(type)) {
			return new String[] { "clock_minute", "clock_hour",
					"widget_clock", "clock_dial" };
		} else if (TYPE_WIDGET_SEARCH.equals(type)) {
			return new String[] { "widget_search", "search_btn_search",
					"search_btn_speak", "search_floater", "search_floater_land",
					"textfield_searchwidget_default",
					"textfield_searchwidget_default_land",
					"textfield_searchwidget_selected",
					"textfield_searchwidget_selected_land",
					"textfield_searchwidget_pressed",
					"textfield_searchwidget_pressed_land",
					"placeholder_google" };
		} else if (TYPE_HANDLE.equals(type)) {
			return new String[] { "delete_recycle", "delete_recycle_land",
					"delete_handle_normal", "delete_handle_normal_land",
					"delete_handle", "delete_handle_land",
					"tray_handle_normal", "tray_handle_normal_land",
					"tray_handle_pressed", "tray_handle_pressed_land",
					"tray_handle_selected", "tray_handle_selected_land",
					"ic_tray_expand", "ic_tray_expand_land", "ic_tray_collapse",
					"ic_tray_collapse_land" };
		} else if (TYPE_FOCUS.equals(type)) {
			return new String[] { "workspacefocused", "drawerfocused",
					"workspacefocused_land", "drawerfocused_land" };
		}
		return new String[] {};
	}

	public static class ThemeNotFoundException extends Exception {

		private static final long	serialVersionUID	= 1L;

	}
}
