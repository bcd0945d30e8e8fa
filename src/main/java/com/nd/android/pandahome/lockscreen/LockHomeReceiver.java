/*
 * Applies lock-screen commands sent as broadcasts. Refresh re-sends the open or close intent for
 * the stored lock package, start opens and stores the given package, and stop closes the lock and
 * clears the stored package.
 */
package com.nd.android.pandahome.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockHomeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing TYPE gives -1, which matches no case, so the broadcast is ignored.
		int type = intent.getIntExtra(LockConst.TYPE, -1);
		
		switch (type){
		case LockConst.LOCK_HOME_REFRESH:
			{
				String packName = LockUtil.getLockPack(context);
				if (packName != null) {
					context.sendBroadcast(LockUtil.openLockIntent(packName));
				} else {
					context.sendBroadcast(LockUtil.closeLockIntent());
				}
			}
			break;
		case LockConst.LOCK_HOME_START:
			{
				String packName = intent.getStringExtra(LockConst.HOME_PACKAGE_NAME);
				if (packName != null) {
					Intent it = LockUtil.openLockIntent(packName);
					context.sendBroadcast(it);
					LockUtil.setLock(context, packName);
				}
			}
			break;
		case LockConst.LOCK_HOME_STOP:
			{
				Intent it = LockUtil.closeLockIntent();
				context.sendBroadcast(it);
				LockUtil.setLock(context, null);
			}
			break;
		}
	}
	
}
