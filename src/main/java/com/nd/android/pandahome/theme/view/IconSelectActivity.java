/*
 * Shows the third_icons_list layout titled with the font_third_title string; nothing else is done
 * here.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;

/**
 * 选择图标
 */
public class IconSelectActivity extends FrameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.third_icons_list);
		setTitle(R.string.font_third_title);
	}

}
