/*
 * Builds a full-screen ImageView in code, with no layout resource. It shows the picture named by
 * the "imagePath" extra, loaded through WallpaperSetupController.createFixWallBitmap at the
 * screen's pixel width and height.
 */
package com.nd.android.pandahome.theme.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nd.android.pandahome.theme.controller.WallpaperSetupController;

/**
 * Shows the picture of extra "imagePath" at screen size.
 */
public class WallpaperPictureBrowseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current display's pixel size is used as the target size of the loaded bitmap.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ImageView image = new ImageView(this);
		image.setImageBitmap(WallpaperSetupController.createFixWallBitmap(
				getIntent().getStringExtra("imagePath"), dm.widthPixels, dm.heightPixels, false));
		setContentView(image);
	}
}
