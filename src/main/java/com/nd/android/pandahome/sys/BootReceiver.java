/*
 * After the device boots, re-sends the lock-screen open broadcast if a lock package is stored,
 * then starts ServerRequestService with the USER_STAT action so statistics reporting resumes.
 */
package com.nd.android.pandahome.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandahome.lockscreen.LockUtil;
import com.nd.android.pandahome.update.ServerRequestService;

/**
 * @desc 手机重启后，启动Service，并且启动锁屏应用.
 * 
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packName = LockUtil.getLockPack(context);
		// A null package name means no lock screen was chosen, so none is reopened.
		if(packName!=null){
			//重启后再次启动锁屏.
			context.sendBroadcast(LockUtil.openLockIntent(packName));
		}
		//重新运行统计功能.
		Intent it = new Intent();
		it.setClass(context, ServerRequestService.class);
		it.setAction(ServerRequestService.USER_STAT);
		context.startService(it);
	}

}
