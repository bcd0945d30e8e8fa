/*
 * Loads the drawer's app list from the package manager and the desktop from the favorites content
 * provider, keeping desktop items, and folders by row id, in memory. loadUserItems turns each row
 * into an ItemInfo through makeItem, then files it on the desktop or into a user folder that was
 * already read. The static database helpers write placement to the provider and set the item's own
 * fields to match.
 */
package com.nd.android.pandahome.home;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nd.android.pandahome.theme.model.HideAppConfig;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * The drawer's apps and the desktop's items, read from the package manager and the favorites table.
 */
public class LauncherModel {
	/**
	 * Items whose container is the desktop, in query order; Launcher builds views from them and
	 * appends newly placed widgets.
	 */
	private final ArrayList<ItemInfo> mDesktopItems = new ArrayList<ItemInfo>();
	/**
	 * Folders read by loadUserItems, keyed by row id, used to find the folder that a later row
	 * belongs to.
	 */
	private final HashMap<Long, FolderInfo> mFolders = new HashMap<Long, FolderInfo>();

	/** Every launcher activity except the hidden ones, sorted by title. */
	ArrayList<ApplicationInfo> loadApplications(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		Set<String> hidden = HideAppConfig.getInstance().getHideAppsList();
		ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			// Apps whose key is in the hidden set are dropped here, so the drawer does not list
			// them.
			if (!hidden.contains(SUtil.getAppKey(ri))) {
				apps.add(makeApplication(context, ri));
			}
		}
		Collections.sort(apps, new Comparator<ApplicationInfo>() {
			public int compare(ApplicationInfo a, ApplicationInfo b) {
				// Case-insensitive, so "alarm" sorts before "Browser".
				return a.title.toString().compareToIgnoreCase(b.title.toString());
			}
		});
		return apps;
	}

	private static ApplicationInfo makeApplication(Context context, ResolveInfo ri) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = new ApplicationInfo(ri);
		info.title = ri.loadLabel(pm);
		// The title and icon start equal to their defaults; makeItem may later replace them with
		// stored values.
		info.defaultTitle = info.title;
		info.setActivity(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name),
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		info.defaultIcon = Utilities.createIconThumbnail(ri.loadIcon(pm), context);
		info.icon = info.defaultIcon;
		return info;
	}

	/**
	 * Reads the desktop (rows of the dock bar, slider_id != -1, are left to it). Folder rows are
	 * read before their contents, because the rows are ordered by container.
	 */
	void loadUserItems(Context context) {
		mDesktopItems.clear();
		mFolders.clear();
		ContentResolver cr = context.getContentResolver();
		// Sorting by container puts the desktop rows (container -100) ahead of folder contents
		// (positive folder ids), so each folder is in mFolders before its items arrive.
		Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, null, "slider_id=?",
				new String[] { "-1" }, LauncherSettings.Favorites.CONTAINER);
		try {
			while (c.moveToNext()) {
				ItemInfo item = makeItem(context, c);
				// A row that makeItem cannot turn into an item is skipped but stays in the table.
				if (item == null) {
					continue;
				}
				item.id = c.getLong(c.getColumnIndex(LauncherSettings.Favorites._ID));
				item.container = c.getLong(c.getColumnIndex(LauncherSettings.Favorites.CONTAINER));
				item.screen = c.getInt(c.getColumnIndex(LauncherSettings.Favorites.SCREEN));
				item.cellX = c.getInt(c.getColumnIndex(LauncherSettings.Favorites.CELLX));
				item.cellY = c.getInt(c.getColumnIndex(LauncherSettings.Favorites.CELLY));
				// A stored span of 0 or less becomes 1, so every item takes at least one cell.
				item.spanX = Math.max(1, c.getInt(c.getColumnIndex(LauncherSettings.Favorites.SPANX)));
				item.spanY = Math.max(1, c.getInt(c.getColumnIndex(LauncherSettings.Favorites.SPANY)));
				if (item instanceof FolderInfo) {
					mFolders.put(item.id, (FolderInfo) item);
				}
				if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
					// Only apps go into user folders; a row in any other container, or whose
					// folder is missing or is a live folder, is not kept.
					mDesktopItems.add(item);
				} else if (mFolders.get(item.container) instanceof UserFolderInfo && item instanceof ApplicationInfo) {
					((UserFolderInfo) mFolders.get(item.container)).add((ApplicationInfo) item);
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Builds the item for the cursor's current row according to its item type; the caller fills in
	 * the position fields. An unknown type gives null.
	 */
	private static ItemInfo makeItem(Context context, Cursor c) {
		int type = c.getInt(c.getColumnIndex(LauncherSettings.Favorites.ITEM_TYPE));
		String title = SUtil.getString(c, LauncherSettings.Favorites.TITLE);
		String intentUri = SUtil.getString(c, LauncherSettings.Favorites.INTENT);
		switch (type) {
		case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
		case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
			try {
				// The row's intent must parse and resolve to an activity; if it does not, or
				// anything in this case throws, the result is null.
				Intent intent = Intent.parseUri(intentUri, 0);
				ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
				if (ri == null) {
					return null;
				}
				ApplicationInfo app = makeApplication(context, ri);
				app.intent = intent;
				app.itemType = type;
				// A stored title takes the place of the package label.
				if (title != null) {
					app.title = title;
				}
				byte[] data = c.getBlob(c.getColumnIndex(LauncherSettings.Favorites.ICON));
				// A stored icon is used only when the row's icon type is bitmap and the blob is
				// present; otherwise the package icon stays.
				if (c.getInt(c.getColumnIndex(LauncherSettings.Favorites.ICON_TYPE)) == LauncherSettings.Favorites.ICON_TYPE_BITMAP
						&& data != null) {
					app.icon = new FastBitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
					app.customIcon = true;
				}
				return app;
			} catch (Exception e) {
				return null;
			}
		case LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER:
			UserFolderInfo folder = new UserFolderInfo();
			folder.title = title;
			return folder;
		case LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER:
			LiveFolderInfo live = new LiveFolderInfo();
			live.title = title;
			String uri = SUtil.getString(c, LauncherSettings.Favorites.URI);
			live.uri = uri != null ? Uri.parse(uri) : null;
			try {
				// An intent that cannot be parsed is left null instead of dropping the folder.
				live.baseIntent = intentUri != null ? Intent.parseUri(intentUri, 0) : null;
			} catch (Exception e) {
			}
			live.displayMode = c.getInt(c.getColumnIndex(LauncherSettings.Favorites.DISPLAY_MODE));
			return live;
		case LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET:
			return new LauncherAppWidgetInfo(c.getInt(c.getColumnIndex(LauncherSettings.Favorites.APPWIDGET_ID)));
		// These item types are built-in widgets made by Widget's factory methods.
		case 1000:
			return Widget.makeClock();
		case 1001:
			return Widget.makeSearch();
		case 1003:
			return Widget.makeToggle();
		}
		return null;
	}

	ArrayList<ItemInfo> getDesktopItems() {
		return mDesktopItems;
	}

	void addDesktopItem(ItemInfo info) {
		mDesktopItems.add(info);
	}

	public void removeDesktopItem(ItemInfo info) {
		mDesktopItems.remove(info);
	}

	public void removeDesktopAppWidget(LauncherAppWidgetInfo info) {
		mDesktopItems.remove(info);
	}

	public void removeUserFolderItem(UserFolderInfo folder, ItemInfo info) {
		folder.contents.remove(info);
	}

	void removeUserFolder(UserFolderInfo info) {
		mFolders.remove(info.id);
	}

	/** Stores the folder's row again (its slider_id after a move to the dock bar). */
	public void updateUserFolderContentsFromDatabase(Launcher launcher, FolderInfo info) {
		ContentValues values = new ContentValues();
		info.onAddToDatabase(values);
		launcher.getContentResolver().update(LauncherSettings.Favorites.getContentUri(info.id, false), values, null, null);
	}

	/**
	 * Sets the item's placement, inserts its row, and takes the new row id from the last segment
	 * of the returned URI; if the insert returns no URI, the id stays unchanged. notify picks
	 * CONTENT_URI over CONTEXT_FAVORITES_URI.
	 */
	static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY,
			boolean notify) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		Uri result = context.getContentResolver().insert(
				notify ? LauncherSettings.Favorites.CONTENT_URI : LauncherProvider.CONTEXT_FAVORITES_URI, values);
		if (result != null) {
			item.id = Long.parseLong(result.getLastPathSegment());
		}
	}

	/**
	 * Updates only the four placement columns of the item's row; span, type and slider_id keep
	 * their stored values.
	 */
	static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		values.put(LauncherSettings.Favorites.CONTAINER, container);
		values.put(LauncherSettings.Favorites.SCREEN, screen);
		values.put(LauncherSettings.Favorites.CELLX, cellX);
		values.put(LauncherSettings.Favorites.CELLY, cellY);
		context.getContentResolver().update(LauncherSettings.Favorites.getContentUri(item.id, false), values, null, null);
	}

	public static void deleteItemFromDatabase(Context context, ItemInfo item) {
		context.getContentResolver().delete(LauncherSettings.Favorites.getContentUri(item.id, false), null, null);
	}

	/**
	 * Deletes every row whose container is the folder's id, that is, the folder's contents; the
	 * folder's own row is not touched.
	 */
	static void deleteUserFolderContentsFromDatabase(Context context, UserFolderInfo info) {
		context.getContentResolver().delete(LauncherSettings.Favorites.CONTENT_URI,
				LauncherSettings.Favorites.CONTAINER + "=?", new String[] { String.valueOf(info.id) });
	}
}
