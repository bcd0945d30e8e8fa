/*
 * Lists every activity that answers the given HOME intent and registers this app's Launcher as the
 * preferred choice among them for MAIN with the HOME and DEFAULT categories.
 */
package com.nd.android.pandahome.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Makes this app's Launcher the preferred HOME activity.
 */
public class AppsDefaultSwitch {
	private final Activity mActivity;
	private final Intent mHomeIntent;

	public AppsDefaultSwitch(Activity activity, Intent homeIntent) {
		mActivity = activity;
		mHomeIntent = homeIntent;
	}

	/** False when the system refuses (it allows this only to privileged apps). */
	public boolean setPandaHomeDefault() {
		PackageManager pm = mActivity.getPackageManager();
		List<ResolveInfo> homes = pm.queryIntentActivities(mHomeIntent, 0);
		// The preferred choice applies to this set, so it must hold every current HOME handler
		// that queryIntentActivities returns.
		ComponentName[] set = new ComponentName[homes.size()];
		for (int i = 0; i < set.length; i++) {
			set[i] = new ComponentName(homes.get(i).activityInfo.packageName, homes.get(i).activityInfo.name);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// The system throws SecurityException when the caller lacks the right; that is turned
			// into a false result.
			pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, set,
					new ComponentName(mActivity, Launcher.class));
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}
}
