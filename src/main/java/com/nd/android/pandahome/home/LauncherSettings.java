/*
 * Names the favorites table's columns and the numeric codes stored in them, and builds the URIs
 * that callers pass to LauncherProvider. The list URI asks for change notification; getContentUri
 * puts a row id in the second path segment, which the provider turns into an _id condition.
 */
package com.nd.android.pandahome.home;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns and values of the favorites table that LauncherProvider serves.
 */
public class LauncherSettings {
	public static final class Favorites implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY
				+ "/" + LauncherProvider.TABLE_FAVORITES + "?" + LauncherProvider.PARAMETER_NOTIFY + "=true");

		public static Uri getContentUri(long id, boolean notify) {
			return Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + LauncherProvider.TABLE_FAVORITES
					+ "/" + id + "?" + LauncherProvider.PARAMETER_NOTIFY + "=" + notify);
		}

		public static final String TITLE = "title";
		public static final String INTENT = "intent";
		public static final String CONTAINER = "container";
		public static final String SCREEN = "screen";
		public static final String CELLX = "cellX";
		public static final String CELLY = "cellY";
		public static final String SPANX = "spanX";
		public static final String SPANY = "spanY";
		public static final String ITEM_TYPE = "itemType";
		public static final String APPWIDGET_ID = "appWidgetId";
		public static final String ICON_TYPE = "iconType";
		public static final String ICON_PACKAGE = "iconPackage";
		public static final String ICON_RESOURCE = "iconResource";
		public static final String ICON = "icon";
		public static final String URI = "uri";
		public static final String DISPLAY_MODE = "displayMode";
		public static final String SLIDER_ID = "slider_id";

		/**
		 * Container value for items placed straight on a desktop screen; the provider's screen
		 * shift touches only rows with this value.
		 */
		public static final int CONTAINER_DESKTOP = -100;

		/**
		 * itemType codes; LiveFolderInfo sets 3 and UserFolderInfo sets 2 in their constructors.
		 */
		public static final int ITEM_TYPE_APPLICATION = 0;
		public static final int ITEM_TYPE_SHORTCUT = 1;
		public static final int ITEM_TYPE_USER_FOLDER = 2;
		public static final int ITEM_TYPE_LIVE_FOLDER = 3;
		public static final int ITEM_TYPE_APPWIDGET = 4;

		/**
		 * iconType codes; LiveFolderInfo writes 0 when it has an icon resource.
		 */
		public static final int ICON_TYPE_RESOURCE = 0;
		public static final int ICON_TYPE_BITMAP = 1;
	}
}
