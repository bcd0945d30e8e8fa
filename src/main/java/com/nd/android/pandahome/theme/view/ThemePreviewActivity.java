/*
 * Shows the theme preview full screen, lets ThemePreviewController set up the view, and forwards
 * every touch event to it.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.ThemePreviewController;

/**
 * 
 * 预览
 *
 */
public class ThemePreviewActivity extends BaseActivity {
    private ThemePreviewController controller;
    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        
        // The full-screen flag is added before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.theme_preview);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new ThemePreviewController(this);
        controller.initView();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.onTouchEvent(event);
        // Always reports the event as consumed, whatever the controller does with it.
        return true;
    }
}
