package com.nd.android.util.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.nd.android.pandahome.R;

/**
 * One shared "please wait" dialog; showView is non-null while it shows.
 */
public class WaitingView {
	public static Dialog showView;

	public static void showProgress(Context ctx) {
		cancelProgress();
		showView = ProgressDialog.show(ctx, null, ctx.getString(R.string.market_waiting), true, true);
	}

	public static void cancelProgress() {
		if (showView != null)
			showView.dismiss();
		showView = null;
	}
}
