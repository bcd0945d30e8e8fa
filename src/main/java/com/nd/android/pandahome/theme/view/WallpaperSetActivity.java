/*
 * Wallpaper setting screen; WallpaperSetController builds its view when the screen is created and
 * tears it down when the screen is destroyed.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.WallpaperSetController;

public class WallpaperSetActivity extends BaseActivity{
    private WallpaperSetController controller;
    @Override
    protected void onBeforCreate(Bundle savedInstanceState){
        setContentView(R.layout.wallpaper_set_layout);
    }


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new WallpaperSetController(this);
        controller.initView();
    }

@Override
public void onDestroy() {
    // The controller is destroyed before super.onDestroy, while the activity is still intact.
    controller.destroy();
    super.onDestroy();
}
}
