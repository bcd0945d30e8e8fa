package com.nd.android.pandahome.sys;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * @desc 清除后台的空进程，但是系统进程不清.
 * 
 * 
 */
public class FreeThread extends Thread {
	private Context ctx = null;

	private ActivityManager am = null;
	private static boolean isRunning = false;

	public FreeThread(Context context) {
		ctx = context;
		am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void run() {
		if (isRunning) {
			return;
		}
		isRunning = true;
		try {
			List<ActivityManager.RunningAppProcessInfo> ps = am
					.getRunningAppProcesses();
			for (int i = 0; i < ps.size(); i++) {
				ActivityManager.RunningAppProcessInfo info = ps.get(i);

				/**
				 * - 跳过以android.process.为开头的进程
				 * - 跳过system进程和com.android.phone
				 * 清除空进程
				 */
				String processName = info.processName;
				if(processName!=null && processName.indexOf("android.process.")!=0 && 
						!"system".equals(processName) && !"com.android.phone".equals(processName)
							&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
					if (info.pkgList != null) {
						for (String pkg : info.pkgList) {
							am.restartPackage(pkg);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isRunning = false;
		}
	}

}
