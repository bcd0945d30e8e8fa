/*
 * Activity base that fills shared fields in onCreate: the context, resources, a layout inflater
 * and the private "SYSTEM_SETTING" preferences. It also makes the optional common_back view close
 * the activity. Subclasses that want the back view must call setContentView before super.onCreate.
 */
package com.nd.android.util.sessionmanage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandahome.R;

/**
 * 将常用变量和方法抽象至基类
 * 
 */
public abstract class BaseContentActivity extends Activity {

	protected Context ctx = null;
	protected Resources res = null;
	protected LayoutInflater inflater = null;

	/** SharedPreferences */
	protected SharedPreferences preference = null;

	protected TextView backView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		res = ctx.getResources();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		preference = getSharedPreferences("SYSTEM_SETTING",
				Context.MODE_PRIVATE);

		// The back view is null unless the layout, already set by the subclass, contains
		// common_back; only then does it get a click handler that finishes.
		backView = (TextView) findViewById(R.id.common_back);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

}
