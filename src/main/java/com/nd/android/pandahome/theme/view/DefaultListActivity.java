package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.DefaultListController;

/**
 * Third tab of ThemeSetTabs: the apps whose icon and name the theme can change.
 */
public class DefaultListActivity extends BaseActivity {
	private DefaultListController controller;

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		setContentView(R.layout.default_list_layout);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		controller = new DefaultListController(this);
		controller.initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// DefaultSetActivity returns the changed app's key on confirm.
		if (resultCode == RESULT_OK && data != null) {
			controller.refreshApp(data.getStringExtra("appId"));
		}
	}
}
