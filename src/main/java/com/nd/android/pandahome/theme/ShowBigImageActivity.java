package com.nd.android.pandahome.theme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.pandahome.util.U;

/**
 * Shows the picture left in the shared CacheData.curPic full screen; a tap closes it.
 */
public class ShowBigImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(U.getCacheData().curPic);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
