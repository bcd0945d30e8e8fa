/*
 * A desktop item for a system app widget. Its type is fixed at construction, and its widget id is
 * stored after the common placement columns.
 */
package com.nd.android.pandahome.home;

import android.content.ContentValues;

/**
 * A system app widget placed on the desktop.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
	public int appWidgetId;

	LauncherAppWidgetInfo(int appWidgetId) {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
		this.appWidgetId = appWidgetId;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
	}
}
