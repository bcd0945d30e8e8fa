/*
 * Forwards any broadcast it receives to ServerRequestService with the USER_STAT action, so onStart
 * runs userStat. The incoming intent is reused, so its extras go with it.
 */
package com.nd.android.pandahome.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UserStatReceiver extends BroadcastReceiver{

	private static final String TAG = "UserStatReceiver";

	@Override
	public void onReceive(Context context, Intent arg1) {
		Log.i(TAG, "user stat...");
		arg1.setClass(context, ServerRequestService.class);
		arg1.setAction(ServerRequestService.USER_STAT);
		context.startService(arg1);
	}

}
