/*
 * Default-settings screen for a theme. View setup goes to DefaultSetController. The options menu
 * offers two actions: apply the theme named by the "themeId" intent extra, or return to
 * MainActivity.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.DefaultSetController;

/**
 * 默认设置
 * 
 */
public class DefaultSetActivity extends BaseActivity
{
	private static final int MENU_APP = 0;
	private static final int MENU_RETURN = 1;
	private DefaultSetController controller;
	
	protected void onBeforCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.default_set_layout);
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState)
	{
		controller = new DefaultSetController(this);
		controller.initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_APP, Menu.NONE, R.string.theme_tabs_app).setIcon(R.drawable.now_app).setAlphabeticShortcut('A');
		menu.add(Menu.NONE, MENU_RETURN, Menu.NONE, R.string.theme_tabs_return).setIcon(R.drawable.return_list).setAlphabeticShortcut('R');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		// Read on every menu selection, so the launching intent must carry extras with a "themeId"
		// String.
		Bundle b = this.getIntent().getExtras();
		String themeId = (String) b.get("themeId");
		switch (item.getItemId()) {
		case MENU_APP:
			applyNewTheme(themeId);
			break;
		case MENU_RETURN:
			// Starts a new MainActivity instance and leaves this activity in place.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void applyNewTheme(String themeId)
	{
		// Applying is skipped for a null id or for the theme that is already current, so picking
		// the item again sends no broadcast.
		if (themeId != null && !themeId.equals(ThemeManager.getCurrentTheme().getThemeID()))
		{
			ThemeManager.setCurrentTheme(themeId);
			// After the switch, the "nd.panda.theme.list" broadcast tells receivers that the
			// current theme changed.
			Intent intent = new Intent("nd.panda.theme.list");
			this.sendBroadcast(intent);
			
		}
	}
	
	
}
