/*
 * Holds the placement and display data of one item and copies the placement into ContentValues for
 * the favorites table. writeBitmap adds an icon as PNG bytes.
 */
package com.nd.android.pandahome.home;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.io.ByteArrayOutputStream;

/**
 * An item of the desktop, a folder, the drawer or a dock-bar tray.
 */
public class ItemInfo implements ThemeController {
	static final int NO_ID = -1;
	/**
	 * Stays -1, the value of NO_ID, until a row is stored; LauncherModel then sets it from the
	 * insert result.
	 */
	public long id = -1;
	public int itemType;
	/** -100 desktop, -2 dock bar, -1 none (drawer), else the id of the folder. */
	public long container = -1;
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;
	public long slider_id = -1;
	public CharSequence title;
	public Intent intent;
	public Drawable icon;

	public ItemInfo() {
	}

	/**
	 * Copies placement only: title, intent and icon stay null in the copy.
	 */
	public ItemInfo(ItemInfo info) {
		id = info.id;
		itemType = info.itemType;
		container = info.container;
		screen = info.screen;
		cellX = info.cellX;
		cellY = info.cellY;
		spanX = info.spanX;
		spanY = info.spanY;
		slider_id = info.slider_id;
	}

	public void applyTheme(PandaTheme theme) {
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Writes placement and slider_id but not id, title or intent; LauncherAppWidgetInfo adds its
	 * widget id after calling this.
	 */
	void onAddToDatabase(ContentValues values) {
		values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
		values.put(LauncherSettings.Favorites.CONTAINER, container);
		values.put(LauncherSettings.Favorites.SCREEN, screen);
		values.put(LauncherSettings.Favorites.CELLX, cellX);
		values.put(LauncherSettings.Favorites.CELLY, cellY);
		values.put(LauncherSettings.Favorites.SPANX, spanX);
		values.put(LauncherSettings.Favorites.SPANY, spanY);
		values.put(LauncherSettings.Favorites.SLIDER_ID, slider_id);
	}

	/**
	 * A null bitmap leaves the ICON column unset. PNG is lossless, so the quality value of 100 has
	 * no effect.
	 */
	static void writeBitmap(ContentValues values, Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put(LauncherSettings.Favorites.ICON, out.toByteArray());
		}
	}
}
