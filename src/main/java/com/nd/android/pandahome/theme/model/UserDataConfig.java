/*
 * Reads three launcher tables through the context's ContentResolver and turns each row into a
 * model object: favorites, dock bar sliders and slider apps. Each loader queries its URI and
 * returns an empty list when it gets no cursor. It then walks the rows in order and closes the
 * cursor in a finally block even if reading throws. Favorites are read by column name through
 * text(), which tolerates missing columns. Slider apps are read by fixed position, so they depend
 * on the order of SLIDER_APPS_QUERY_COLUMNS.
 */
package com.nd.android.pandahome.theme.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.nd.android.pandahome.docbar.DocBarTableColumn;
import com.nd.android.pandahome.docbar.SliderAppsDataModel;
import com.nd.android.pandahome.docbar.SliderDataModel;
import com.nd.android.pandahome.home.LauncherProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's home layout (favorites, dock bars and their apps) for export.
 */
public class UserDataConfig {

	/**
	 * Taken once in the constructor and shared by all three loaders.
	 */
	private ContentResolver resolver;

	public UserDataConfig(Context ctx) {
		resolver = ctx.getContentResolver();
	}

	/** Every favorites row; a blob icon becomes Base64 text. */
	public List<Favorite> loadFavorites() {
		List<Favorite> list = new ArrayList<Favorite>();
		// Null projection, selection and sort order: every column of every row, in the provider's
		// order.
		Cursor c = resolver.query(LauncherProvider.CONTEXT_FAVORITES_URI, null, null, null, null);
		// ContentResolver.query may return null; an empty list spares callers a null check.
		if (c == null)
			return list;
		try {
			while (c.moveToNext()) {
				Favorite f = new Favorite();
				f.setId(text(c, "_id"));
				f.setTitle(text(c, "title"));
				f.setIntent(text(c, "intent"));
				f.setContainer(text(c, "container"));
				f.setScreen(text(c, "screen"));
				f.setCellX(text(c, "cellX"));
				f.setCellY(text(c, "cellY"));
				f.setSpanX(text(c, "spanX"));
				f.setSpanY(text(c, "spanY"));
				f.setItemType(text(c, "itemType"));
				f.setAppWidgetId(text(c, "appWidgetId"));
				f.setIsShortcut(text(c, "isShortcut"));
				f.setIconType(text(c, "iconType"));
				f.setIconPackage(text(c, "iconPackage"));
				f.setIconResource(text(c, "iconResource"));
				f.setIcon(text(c, "icon"));
				f.setUri(text(c, "uri"));
				f.setDisplayMode(text(c, "displayMode"));
				f.setSlider_id(text(c, "slider_id"));
				list.add(f);
			}
		} finally {
			// Runs even when a getter throws, so no cursor is left open; the exception still
			// propagates to the caller.
			c.close();
		}
		return list;
	}

	public List<SliderDataModel> loadDocbarSlider() {
		List<SliderDataModel> list = new ArrayList<SliderDataModel>();
		Cursor c = resolver.query(DocBarTableColumn.CONTENT_SLIDER_URI, null, null, null, null);
		if (c == null)
			return list;
		try {
			while (c.moveToNext()) {
				SliderDataModel m = new SliderDataModel();
				// Numeric columns use getColumnIndexOrThrow, so a missing column throws
				// IllegalArgumentException, whereas the text() columns just come back null.
				m.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
				// Boolean.parseBoolean is true only for the text "true" in any case; stored values
				// such as "1", "0" or null all give false.
				m.setPort(Boolean.parseBoolean(text(c, "port")));
				m.setSliderDisplay(Boolean.parseBoolean(text(c, "slider_display")));
				m.setSliderName(text(c, "slider_name"));
				m.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
				m.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
				m.setSliderPositionX(c.getInt(c.getColumnIndexOrThrow("slider_position_x")));
				m.setSliderPositionY(c.getInt(c.getColumnIndexOrThrow("slider_position_y")));
				m.setSliderOrientation(text(c, "slider_orientation"));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public List<SliderAppsDataModel> loadDocbarApp() {
		List<SliderAppsDataModel> list = new ArrayList<SliderAppsDataModel>();
		Cursor c = resolver.query(DocBarTableColumn.CONTENT_SLIDER_APPS_URI,
				DocBarTableColumn.SliderAppsTableColumn.SLIDER_APPS_QUERY_COLUMNS, null, null, null);
		if (c == null)
			return list;
		try {
			while (c.moveToNext()) {
				SliderAppsDataModel m = new SliderAppsDataModel();
				m.setId(c.getInt(0));
				m.setSliderId(c.getInt(1));
				m.setTitle(c.getString(2));
				m.setIntent(c.getString(3));
				m.setItemtype(c.getInt(4));
				m.setContainer(c.getInt(5));
				m.setAppwidgetid(c.getInt(6));
				m.setIsshortcut(c.getInt(7));
				m.setIcontype(c.getInt(8));
				m.setIconpackage(c.getString(9));
				m.setIconresource(c.getString(10));
				// The icon stays as raw bytes here, whereas in loadFavorites text() turns a blob
				// icon into Base64.
				m.setIconByte(c.getBlob(11));
				m.setUri(c.getString(12));
				m.setDisplaymode(c.getInt(13));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The column as text (Base64 for a blob); null when absent or NULL. */
	private static String text(Cursor c, String column) {
		// getColumnIndex gives -1 for an unknown column, which turns into null instead of an
		// exception.
		int i = c.getColumnIndex(column);
		if (i < 0 || c.isNull(i))
			return null;
		// Blob bytes are Base64-encoded without line breaks so they survive as text, e.g. bytes
		// 0x01 0x02 become "AQI=".
		if (c.getType(i) == Cursor.FIELD_TYPE_BLOB)
			return Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP);
		// Other types come back in string form, e.g. an integer 3 becomes "3".
		return c.getString(i);
	}
}
