/*
 * Screen lock screen that sets its layout and passes all view setup to ScreenLockController
 * through initView.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.ScreenLockController;

public class ScreenLockActivity extends BaseActivity {

    private ScreenLockController controller;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new ScreenLockController(this);
        controller.initView();
    }

    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screen_lock);
    }
}
