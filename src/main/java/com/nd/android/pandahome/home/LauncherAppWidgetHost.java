/*
 * An AppWidgetHost under the given host id; Launcher creates it with id 1024.
 */
package com.nd.android.pandahome.home;

import android.appwidget.AppWidgetHost;
import android.content.Context;

public class LauncherAppWidgetHost extends AppWidgetHost {
	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}
}
