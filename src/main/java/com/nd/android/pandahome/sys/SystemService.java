/*
 * Background service that, while it exists, listens for ACTION_FREE_MEMORY broadcasts and runs a
 * polling thread. A broadcast whose int extra "type" equals TYPE_FREE restarts every package of
 * each process that ActivityManager reports as empty; any other type is ignored. onDestroy
 * unregisters the receiver and clears the volatile isRunning flag, which ends the polling loop.
 */
package com.nd.android.pandahome.sys;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

// 系统Service，负责接收广播清除内存，并监控运行中的进程.
public class SystemService extends Service {
	private Context ctx = null;
	private ActivityManager am = null;
	private PackageManager pm = null;
	/**
	 * Volatile so the TaskMonitor thread sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean isRunning = false;
	
	// 定义了清除内存的方案的类型，type
	public static final int TYPE_FREE = 0; 
	
	// 定义了接收清除内存的广播，
	public static final String ACTION_FREE_MEMORY = "com.nd.android.pandahome.ACTION_FREE_MEMORY";
	
	private static final String TAG = "SystemService";
	
	private static final String[] MUTEX_KEY = {"o-20908387712", "m1013594176a", "c-190579943r"};
	
	// 清除所有内存的广播
	private FreeMemoryReceiver freeMemory = new FreeMemoryReceiver();
	
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate...");
		setForeground(false);
		ctx = getBaseContext();
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		pm = getApplicationContext().getPackageManager();
		// Set before the monitor thread starts so its loop condition is true at entry.
		isRunning = true;
		//注册需要监听的事件.
		IntentFilter filter = new IntentFilter(ACTION_FREE_MEMORY);
		registerReceiver(freeMemory, filter);
		// Polls every 5 seconds until isRunning turns false or the thread is interrupted.
		new TaskMonitor().start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and can only be started.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(freeMemory);
		isRunning = false;
	}

	private void cleanAllAppsMemory() {
		List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
		for (int i = 0; i < ps.size(); i++) {
			ActivityManager.RunningAppProcessInfo info = ps.get(i);
			// Only empty processes, those hosting no active components, are restarted; foreground,
			// visible and service processes are left alone.
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
				if (info.pkgList != null) {
					for (String pkg : info.pkgList) {
						am.restartPackage(pkg);
					}
				}
			}
			int importance = info.importance;
		}
	}

	/**
	 * 未实现，始终返回null.
	 * @param info
	 * @return
	 */
	private String  getPackageName(ActivityManager.RunningAppProcessInfo info){
		return null;
	}
	

	private class TaskMonitor extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
				for (int i = 0; i < ps.size(); i++) {
					
				}
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private class FreeMemoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The default -1 matches no case, so a broadcast without the extra does nothing.
			int type = intent.getIntExtra("type", -1);
			switch(type){
			case TYPE_FREE:
				cleanAllAppsMemory();
				break;
			}	
		}
	}
}
