/*
 * Holds a user folder's apps in a list and stores the folder as a favorites row of itemType 2 with
 * its title.
 */
package com.nd.android.pandahome.home;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * A folder that the user fills with apps.
 */
public class UserFolderInfo extends FolderInfo {
	public ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();

	public UserFolderInfo() {
		itemType = LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER;
	}

	public void add(ApplicationInfo item) {
		contents.add(item);
	}

	public void remove(ApplicationInfo item) {
		// Removes only the first element equal to item; the list allows duplicates.
		contents.remove(item);
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put(LauncherSettings.Favorites.TITLE, title != null ? title.toString() : null);
	}
}
