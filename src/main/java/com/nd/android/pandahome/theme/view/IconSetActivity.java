/*
 * Hosts the icon settings screen built by IconSetController and forwards a font tag returned from
 * a font picker to that controller.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.IconSetController;

/**
 * 
 * 图标设置微调框
 * 
 */
public class IconSetActivity extends BaseActivity {

	private IconSetController controller;

	public static final int SET_FONT_CODE = 300;

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		setContentView(R.layout.icon_set_layout);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {

		controller = new IconSetController(this);
		controller.initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with request code SET_FONT_CODE and an intent attached is forwarded, whatever
		// the result code; FontSelectActivity replies with RESULT_CANCELED.
		if (SET_FONT_CODE == requestCode && data != null) {
			controller.setFont(data.getStringExtra("font"));
		}

	}
}
