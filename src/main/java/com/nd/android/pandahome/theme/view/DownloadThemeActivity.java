/*
 * Theme download screen. The layout and the ad view's visibility are set here. View setup, the
 * options menu and its actions are handed to DownloadThemeController, whose receiver is
 * unregistered when the activity is destroyed.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.DownloadThemeController;

import java.util.Locale;

public class DownloadThemeActivity extends BaseActivity
{
	private DownloadThemeController controller;
	
	protected void onBeforCreate(Bundle savedInstanceState)	
	{
		this.setContentView(R.layout.theme_download);
		
		// The app's own configuration: the system-wide one is a hidden call that apps can't make.
		Locale currlocation = getResources().getConfiguration().locale;
		// The ad view is hidden for the "CN" country and shown for every other locale.
		if (currlocation != null && currlocation.getCountry().equals(Locale.CHINA.getCountry())) {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}else {
			findViewById(R.id.ad).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState)
	{
		controller = new DownloadThemeController(this);
		controller.initView();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// controller is assigned in onBaseCreate, so this call relies on that method having run.
		controller.unregisterRecevier();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		controller.createOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		controller.optionsItemSelected(item);
		// The controller handles the item first, but the return value still comes from the
		// superclass.
		return super.onOptionsItemSelected(item);
	}
	
	
}
