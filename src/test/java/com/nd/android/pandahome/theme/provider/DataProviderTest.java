/*
 * Runs the theme content provider end to end under Robolectric. Two themes and a System row are
 * seeded first, through the model classes and DBUtil. DataProvider is then registered and driven
 * through a ContentResolver. Each path after CONTENT_URI picks a different scope: system, themes,
 * themes/<id>, ic_theme/<themeId> and ic_app/<rowId>. The last part checks that PandaTheme.update
 * keeps a text-only icon row that was written through the provider.
 */
package com.nd.android.pandahome.theme.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nd.android.pandahome.theme.model.PandaTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	/**
	 * Joins the path to CONTENT_URI with a slash, so "themes/5" yields CONTENT_URI + "/themes/5".
	 */
	private static Uri uri(String path) {
		return Uri.parse(DataProvider.CONTENT_URI + "/" + path);
	}

	/**
	 * Returns the named column of the first row, or null when the cursor is empty. It closes the
	 * cursor in both cases, so callers must not touch it afterwards.
	 */
	private static String one(Cursor c, String column) {
		String s = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
		c.close();
		return s;
	}

	@Test
	public void queryInsertUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		// DBUtil opens data.db first; the provider then works on the same schema
		for (String id : new String[] { "5", "6" }) {
			PandaTheme t = new PandaTheme(app);
			t.setThemeID(id);
			t.setThemeName("T" + id);
			t.setTextBackColor("#101010");
			assertEquals(1, t.save());
		}
		DBUtil db = new DBUtil(app);
		// The System row names theme '6', which the CurrentTheme read below must return.
		db.execSQL("insert into System values('6','a','b','1.0')");
		db.close();
		// The provider is registered after the seeding writes and after DBUtil is closed, so its
		// queries see those rows.
		Robolectric.setupContentProvider(DataProvider.class, "com.nd.provider.PandaDesktop");
		ContentResolver cr = app.getContentResolver();

		assertEquals("6", one(cr.query(uri("system"), null, null, null, null), "CurrentTheme"));
		Cursor all = cr.query(uri("themes"), null, null, null, null);
		assertEquals(2, all.getCount());
		all.close();
		// The id in the path narrows the result to one theme row, although two themes exist.
		Cursor five = cr.query(uri("themes/5"), null, null, null, null);
		assertEquals(1, five.getCount());
		assertEquals("#101010", one(five, "TextBackColor"));

		ContentValues v = new ContentValues();
		v.put("AppID", "com.x|com.x.main");
		v.put("ICON", "/x.png");
		// The insert hands back the same URI it was given, not one that ends in the new row id.
		assertEquals(uri("ic_theme/5"), cr.insert(uri("ic_theme/5"), v));
		v.put("AppID", "com.y|com.y.main");
		cr.insert(uri("ic_theme/6"), v);
		assertEquals("com.x|com.x.main", one(cr.query(uri("ic_theme/5"), null, null, null, null), "AppID"));

		ContentValues icon = new ContentValues();
		icon.put("ICON", "/x2.png");
		// Both the theme path and the AppID selection scope this update, so only theme 5's x row
		// changes. The 1 is the count of rows changed.
		assertEquals(1, cr.update(uri("ic_theme/5"), icon, "AppID=?", new String[] { "com.x|com.x.main" }));
		// The _id of theme 6's row is read so that the row can then be addressed by itself through
		// ic_app/<id>.
		Cursor c = cr.query(uri("ic_theme/6"), new String[] { "_id" }, null, null, null);
		c.moveToFirst();
		long row = c.getLong(0);
		c.close();
		icon.put("ICON", "/y2.png");
		// ic_app/<rowId> updates one row by _id with no selection. The two reads after it show
		// that theme 6 got /y2.png and theme 5 still has /x2.png.
		assertEquals(1, cr.update(uri("ic_app/" + row), icon, null, null));
		assertEquals("/y2.png", one(cr.query(uri("ic_app/" + row), null, null, null, null), "ICON"));
		assertEquals("/x2.png", one(cr.query(uri("ic_theme/5"), null, null, null, null), "ICON"));

		// a text-only row (no ICON) survives PandaTheme.update
		ContentValues text = new ContentValues();
		text.put("AppID", "com.z|com.z.main");
		text.put("Text", "Zed");
		cr.insert(uri("ic_theme/5"), text);
		// Loading theme 5 by id picks up the Text column that was inserted through the provider
		// for the z app.
		PandaTheme five2 = new PandaTheme(app, "5");
		assertEquals("Zed", five2.getText("com.z|com.z.main"));
		assertEquals(1, five2.update());
		five2.reload();
		assertEquals("Zed", five2.getText("com.z|com.z.main"));
		// After update and reload, the x app still has the icon path set by the earlier provider
		// update. Only the ending is compared, so any prefix the model adds does not matter.
		assertTrue(five2.getIcon("com.x|com.x.main").endsWith("x2.png"));
	}
}
