/*
 * Click-effect settings screen: sets the click_effect_setting layout and hands all view setup to a
 * ClickEffectSettingController built on this activity.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.ClickEffectSettingController;

public class ClickEffectSettingActivity extends BaseActivity
{

	private ClickEffectSettingController controller;

	@Override
	protected void onBeforCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.click_effect_setting);
		
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState)
	{
		controller = new ClickEffectSettingController(this);
		
		controller.initView();
	}	
}
