package com.nd.android.util.sessionmanage;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityMethodUtility {

	/** Keeps the soft keyboard closed when the screen opens. */
	public static void createHideInputMethod(Activity act) {
		act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
