/*
 * Holds a live folder's data source and display settings and writes them as a favorites row of
 * itemType 3.
 */
package com.nd.android.pandahome.home;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

/**
 * A folder whose contents come from a content provider (android.provider.LiveFolders).
 */
public class LiveFolderInfo extends FolderInfo {
	public Uri uri;
	public Intent baseIntent;
	public int displayMode;
	public Intent.ShortcutIconResource iconResource;

	public LiveFolderInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		// The superclass writes its columns first; the puts below add title, uri, intent and
		// display mode.
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.TITLE, title != null ? title.toString() : null);
		values.put(LauncherSettings.Favorites.URI, uri != null ? uri.toString() : null);
		values.put(LauncherSettings.Favorites.INTENT, baseIntent != null ? baseIntent.toURI() : null);
		values.put(LauncherSettings.Favorites.DISPLAY_MODE, displayMode);
		// Without an icon resource the icon type, package and resource columns are left out of
		// values entirely.
		if (iconResource != null) {
			values.put(LauncherSettings.Favorites.ICON_TYPE, LauncherSettings.Favorites.ICON_TYPE_RESOURCE);
			values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconResource.packageName);
			values.put(LauncherSettings.Favorites.ICON_RESOURCE, iconResource.resourceName);
		}
	}
}
