/*
 * Finds every activity that answers the home-screen intent and asks ActivityManager to restart its
 * package. It skips this app and any package whose name starts with the shared prefix. If the
 * global context is null it does nothing, and any thrown error is only printed, so the task always
 * returns null.
 */
package com.nd.android.pandahome.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.nd.android.pandahome.Globel;

import java.util.List;

public class FreeTask extends AsyncTask<Integer, Integer, Integer> {
	@Override
	protected Integer doInBackground(Integer... params) {
		try{
			Context ctx = Globel.getContext();
			if(ctx!=null){
				PackageManager  manager  =  ctx.getPackageManager(); 
				ActivityManager am = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);

				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				List<ResolveInfo> infos =manager.queryIntentActivities(intent, 0 );  
				if (infos != null) {
					for (ResolveInfo info : infos) {
						// indexOf returning 0 means the name starts with the prefix; a name that
						// only contains it later, such as "x.com.nd.android", is still restarted.
						String packageName = info.activityInfo.packageName;
						// 桌面是自己，或者是com.nd.android开头的应用，不重启
						if (!"com.nd.android.pandahome".equals(packageName)
								&& (packageName.indexOf("com.nd.android") != 0)) {
							am.restartPackage(packageName);
						}
					}
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
		return null;
	}
}
