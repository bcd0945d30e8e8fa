/*
 * Activity that asks for the content behind it to be blurred and calls finish as soon as it
 * resumes; Toggle launches it after changing rotation or shake.
 */
package com.nd.android.pandahome.home;

import android.os.Bundle;
import android.view.WindowManager;

import com.nd.android.pandahome.common.FrameActivity;

public class TranslucentBlur extends FrameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}
	
}
