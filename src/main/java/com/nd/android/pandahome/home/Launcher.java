package com.nd.android.pandahome.home;

import android.app.Activity;
import android.os.Bundle;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;

/**
 * The home screen: the program's start (MAIN + HOME).
 */
public class Launcher extends Activity {
	/** -1 while no Launcher is running. */
	public static int isLauncherStart = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globel.setContext(this);
		Globel.setMContext(getApplicationContext());
		isLauncherStart = 1;
		setContentView(R.layout.launcher);
	}

	@Override
	protected void onDestroy() {
		isLauncherStart = -1;
		super.onDestroy();
	}
}
