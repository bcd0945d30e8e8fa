/*
 * Service with no behavior of its own; onBind returns null, so it refuses binding.
 */
package com.nd.android.pandahome.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
