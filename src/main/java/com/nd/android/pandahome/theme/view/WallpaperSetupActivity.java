/*
 * Wallpaper setup screen driven by WallpaperSetupController. Back returns to
 * WallpaperViewActivity, which finishes itself when it opens this screen.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.WallpaperSetupController;

public class WallpaperSetupActivity extends BaseActivity{
   private WallpaperSetupController controller;
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new WallpaperSetupController(this);
        controller.initView();
    }
    @Override
    protected void onBeforCreate(Bundle savedInstanceState){
        setContentView(R.layout.setup_wallpaper);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // WallpaperViewActivity finished itself when it opened this screen, so it is started
            // again here rather than popped from the back stack.
            Intent intent = new Intent(this, WallpaperViewActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        // Other keys return false without reaching super.onKeyDown.
        return false;
    }
}
