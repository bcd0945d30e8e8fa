/*
 * Fills a TabActivity with four tabs for customizing one theme. Each tab hosts an activity started
 * by an intent that carries the themeId read from the launching intent. initView must fill themeId
 * before it calls getTabIntent, because each tab intent copies that field. If the activity is not
 * a TabActivity, no tabs are added.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.TabHost;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.view.ClickEffectSettingActivity;
import com.nd.android.pandahome.theme.view.DefaultListActivity;
import com.nd.android.pandahome.theme.view.IconSetActivity;
import com.nd.android.pandahome.theme.view.WallpaperSetActivity;

public class ThemeSetTabsController {

	protected String TAG = this.getClass().getSimpleName();

	protected Activity act;
	protected Context ctx;
	protected Resources res;

	/**
	 * Values for the iconSetType extra; the tab2 intent sends DESKTOP_ICON_SET.
	 */
	public static final int DESKTOP_ICON_SET = 0;
	public static final int PROGRAMBOX_ICON_SET = 1;
	
	private String themeId = "";

	public ThemeSetTabsController(Activity act) {
		this.act = act;
		// Resources come from the base context, not from the activity itself.
		ctx = act.getBaseContext();
		res = ctx.getResources();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Read with get() and cast, so the extra must be a String if present.
		themeId = (String)act.getIntent().getExtras().get("themeId");
		if (act instanceof TabActivity) {
			TabHost tabHost = ((TabActivity) act).getTabHost();

			// wallpaper
			tabHost.addTab(tabHost
					.newTabSpec("tab1")
					.setIndicator(
							res.getString(R.string.theme_set_tabs_controller_wallpaper),
							res.getDrawable(R.drawable.tab_wallpaper))
					.setContent(getTabIntent("tab1")));
			// textColor
			tabHost.addTab(tabHost
					.newTabSpec("tab2")
					.setIndicator(
							res.getString(R.string.theme_set_tabs_controller_font_color),
							act.getResources().getDrawable(R.drawable.tab_font_color))
					.setContent(getTabIntent("tab2")));
			// icon
			tabHost.addTab(tabHost
					.newTabSpec("tab3")
					.setIndicator(
							res.getString(R.string.theme_set_tabs_controller_icon_set),
							act.getResources().getDrawable(R.drawable.tab_icon_set))
					.setContent(getTabIntent("tab3")));
			
			// The fourth tab hosts ClickEffectSettingActivity, as mapped in getTabIntent.
			tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(
					res.getString(R.string.theme_set_tabs_controller_other),
				    act.getResources().getDrawable(R.drawable.tab_other))
				    .setContent(getTabIntent("tab4")));

		}
	}

	/**
	 * Maps a tab tag, ignoring case, to the activity that tab hosts. Each intent gets themeId and
	 * FLAG_ACTIVITY_NEW_TASK, and tab2 also gets iconSetType. An unknown tag returns null.
	 */
	private Intent getTabIntent(String tabTag) {
		Intent intent = null;
		if (tabTag.equalsIgnoreCase("tab1")) {
			intent = new Intent(ctx, WallpaperSetActivity.class);
			intent.putExtra("themeId", themeId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (tabTag.equalsIgnoreCase("tab2")) {
			intent = new Intent(ctx, IconSetActivity.class);
			intent.putExtra("iconSetType", DESKTOP_ICON_SET);
			intent.putExtra("themeId", themeId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (tabTag.equalsIgnoreCase("tab3")) {
			intent = new Intent(ctx, DefaultListActivity.class);
			intent.putExtra("themeId", themeId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (tabTag.equalsIgnoreCase("tab4")) {
			intent = new Intent(ctx, ClickEffectSettingActivity.class);
			intent.putExtra("themeId", themeId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

}
