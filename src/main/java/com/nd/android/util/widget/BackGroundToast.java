/*
 * Builds a short toast with a caller-chosen background drawable and centred text. The static
 * factories pick one of two private constructors, which differ only in whether the text is a
 * String or a string resource ID; show() displays it.
 */
package com.nd.android.util.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class BackGroundToast {
	private Toast toast;

	public static BackGroundToast getInstance(Context context, int tipResID,
			int BGResID) {
		return new BackGroundToast(context, tipResID, BGResID);
	}

	public static BackGroundToast getInstance(Context context, String tip,
			int BGResID) {
		return new BackGroundToast(context, tip, BGResID);
	}

	private BackGroundToast(Context context, String tip, int BGResID) {
		toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
		// Assumes the toast's default view is a LinearLayout; any other view type throws
		// ClassCastException here.
		LinearLayout parentPanel = (LinearLayout) toast.getView();
		parentPanel.setBackgroundResource(BGResID);
		TextView mm = (TextView) parentPanel.findViewById(android.R.id.message);
		mm.setGravity(Gravity.CENTER);
	}

	private BackGroundToast(Context context, int tipResID, int BGResID) {
		toast = Toast.makeText(context, context.getResources().getString(
				tipResID), Toast.LENGTH_SHORT);
		LinearLayout parentPanel = (LinearLayout) toast.getView();
		parentPanel.setBackgroundResource(BGResID);
		TextView mm = (TextView) parentPanel.findViewById(android.R.id.message);
		mm.setGravity(Gravity.CENTER);
	}

	public void show() {
		toast.show();
	}
}
