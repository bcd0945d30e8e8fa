package com.nd.android.pandahome;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.nd.android.pandahome.docbar.DocBarManagerActivity;

/**
 * Screen size for code that runs before any activity, including static initialisers.
 */
public class ScreenSetting {

	private static final ScreenSetting instance = new ScreenSetting();

	/** Status bar height in pixels, as the rest of the app reckons it. */
	private static final int STATUS_BAR_HEIGHT = 25;

	public static ScreenSetting getInstance() {
		return instance;
	}

	public DisplayMetrics getMetrics() {
		Context ctx = Globel.getContext();
		return ctx != null ? ctx.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * Largest dock bar height setting: the screen height below the status bar, less the handle that
	 * DocBarManagerActivity adds to the setting.
	 */
	public int getMaxDockbarHeight() {
		return getMetrics().heightPixels - STATUS_BAR_HEIGHT - DocBarManagerActivity.HANDLE_VALUE;
	}
}
