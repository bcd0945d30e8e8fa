/*
 * Shows the home_assistant layout without a title bar and leaves all view setup to
 * HomeAssistantController.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.Window;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.HomeAssistantController;

/**
 * 自由桌面助手
 *
 */
public class HomeAssistantActivity extends BaseActivity {
	private HomeAssistantController controller;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		controller = new HomeAssistantController(this);
		controller.initView();
	}

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_assistant);
	}
}
