/*
 * Tests ThemeManager's static calls over themes saved as PandaTheme rows: setting and reading the
 * current theme, listing and matching ids, per-app icon and text rows, and removal. Removing the
 * current theme falls back to id "0". A helper reads the System table's CurrentTheme column
 * directly, so each change is checked where it is stored. A third test covers launcher settings
 * kept in shared preferences and the screen range taken from desktop favorites. Before each test,
 * ThemeTestEnv points ThemeSetting's static database and theme at the new application and resets
 * the current id to "0".
 */
package com.nd.android.pandahome.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.home.LauncherSettings;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.SensorConfig;
import com.nd.android.pandahome.theme.provider.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ThemeTestEnv.use(app);
	}

	/**
	 * Writes a blank w by h RGB PNG and returns its path, creating parent folders first. It is
	 * static so ThemeResourceTest can reuse it.
	 */
	static String png(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/**
	 * Saves a theme with a 40 by 80 wallpaper and one app icon. The assert makes sure each test
	 * starts from a saved row.
	 */
	private PandaTheme saved(String id) throws Exception {
		PandaTheme t = new PandaTheme(app);
		t.setThemeID(id);
		t.setThemeName("Blue " + id);
		t.setTheme_en_name("Blue");
		t.setVersion("1.0");
		t.setWallpaper(png(new File(app.getCacheDir(), id + "/wall.png"), 40, 80));
		t.setIcon("com.a|com.a.main", png(new File(app.getCacheDir(), id + "/a.png"), 8, 8));
		assertEquals(1, t.save());
		return t;
	}

	/**
	 * Returns null when System has no row.
	 */
	private String currentInSystem() {
		DBUtil db = new DBUtil(app);
		Cursor c = db.query("select CurrentTheme from System");
		String id = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return id;
	}

	@Test
	public void applyTheme() throws Exception {
		saved("apply1");
		// The id is written to the System table, then read back through getCurrentTheme.
		ThemeManager.setCurrentTheme("apply1");
		assertEquals("apply1", currentInSystem());
		PandaTheme cur = ThemeManager.getCurrentTheme();
		assertEquals("apply1", cur.getThemeID());
		assertEquals("Blue apply1", cur.getThemeName());
		// The app key is given in lowercase, as the wrapper looks it up.
		assertNotNull(cur.getWrapper().getIconDrawable("com.a|com.a.main"));
		// the theme's wallpaper, fitted to the screen, is what the wallpaper thread gets
		// (Robolectric 4.18 cannot load WallpaperManager on SDK 35, so that thread's call fails here)
		assertEquals(android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels,
				cur.getWrapper().getCurrentWallpaperBitmap().getHeight());

		// The default theme is stored as id "0".
		ThemeManager.setDefaultTheme();
		assertEquals("0", currentInSystem());
		assertEquals("0", ThemeManager.getCurrentTheme().getThemeID());
	}

	@Test
	public void listCheckAndRemoveThemes() throws Exception {
		PandaTheme t = saved("folderA/t1");
		// Saving an id that already exists returns -2.
		assertEquals(-2, t.save());
		List<HashMap<String, String>> all = ThemeManager.getAllThemesList();
		assertEquals(1, all.size());
		assertEquals("folderA/t1", all.get(0).get("id"));
		assertEquals("Blue", all.get(0).get("en_name"));
		assertEquals("-1", all.get(0).get("pandaflag"));
		// The default id "0" always comes first, then the saved ids.
		assertEquals("[0, folderA/t1]", ThemeManager.getAllThemeId(app).toString());
		// An exact match needs the full "folderA/t1"; the like-match also accepts the folder
		// prefix "folderA".
		assertTrue(ThemeManager.isThemeIdExist(app, "folderA/t1"));
		assertFalse(ThemeManager.isThemeIdExist(app, "folderA"));
		assertTrue(ThemeManager.isThemeIdLikeExist(app, "folderA"));

		// per-app rows written at once; null values are stored as empty text, not "null"; app ids
		// are kept lowercased, as the getters read them
		t.setIconText("com.B|com.B.Main", "/x/b.png", "Bee", true);
		assertEquals("Bee", t.getText("com.b|com.b.main"));
		t.setIconText("com.c|com.c.main", null, null, true);
		// Replaces the a.png path saved in saved(), written at once like the rows above.
		t.setIcon("com.a|com.a.main", "/x/a2.png", true);
		// reload reads the rows back from the database, so the checks below prove they were
		// written and not just held in memory.
		t.reload();
		assertEquals("Bee", t.getText("com.b|com.b.main"));
		assertEquals("", t.getText("com.c|com.c.main"));
		assertEquals("", t.getIcon("com.c|com.c.main"));
		assertEquals("/x/a2.png", t.getIcon("com.a|com.a.main"));

		t.setThemeName("Green");
		t.removeAppConfig("com.B|com.B.Main");
		// update writes the new name and the removed app row together and returns 1.
		assertEquals(1, t.update());
		t.reload();
		assertEquals("Green", t.getThemeName());
		// A removed app gives null, unlike the empty text stored for null values above.
		assertNull(t.getIcon("com.b|com.b.main"));

		// removing the current theme falls back to the default one
		ThemeManager.setCurrentTheme("folderA/t1");
		ThemeManager.removeTheme("folderA/t1");
		assertFalse(ThemeManager.isThemeIdExist(app, "folderA/t1"));
		assertEquals("0", currentInSystem());
		assertEquals("0", ThemeManager.getCurrentTheme().getThemeID());

		PandaTheme t2 = saved("t2");
		// delete returns 1, and updating the deleted theme then returns -1.
		assertEquals(1, t2.delete());
		assertEquals(-1, t2.update());
		assertEquals("[0]", ThemeManager.getAllThemeId(app).toString());
	}

	@Test
	public void launcherSettings() {
		// With nothing stored, the click effect is 0.
		assertEquals(0, ThemeManager.getClickEffectId(app));
		ThemeManager.setClickEffectId(app, 2);
		assertEquals(2, ThemeManager.getClickEffectId(app));
		// There are three click effects; index 1 is named "Colour ring".
		assertEquals(3, ThemeManager.getEffectList(app, "CLICK").size());
		assertEquals("Colour ring", ThemeManager.getEffectList(app, "CLICK").get(1).name);

		// Both flags default to true until set.
		assertTrue(ThemeManager.isShortcutMenuOpen(app));
		ThemeManager.setShortcutMenuState(app, false);
		assertFalse(ThemeManager.isShortcutMenuOpen(app));
		assertTrue(ThemeManager.isAutoOrientation(app));
		ThemeManager.setAutoOrientation(app, false);
		assertFalse(ThemeManager.isAutoOrientation(app));

		SensorConfig sc = ThemeManager.getSensorConfig(app);
		assertEquals(2100L, sc.interval);
		sc.on_off = true;
		sc.type = 1;
		// saveSensorConfig takes no config argument, so it writes the object getSensorConfig
		// returned; the changes to sc above are what gets stored.
		ThemeManager.saveSensorConfig(app);
		assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("sensor_on_off", false));
		assertEquals(1, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("sensor_type", 0));

		// no desktop items: the empty range, not {0, 6}
		Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);
		// Clears favorites so that only the rows inserted below count.
		app.getContentResolver().delete(LauncherProvider.CONTEXT_FAVORITES_URI, null, null);
		assertArrayEquals(new int[] { 4, 6 }, ThemeManager.getScreenCount(app));
		// With desktop items on screens 1 and 8, the result is {1, 8}.
		for (int screen : new int[] { 1, 8 }) {
			ContentValues v = new ContentValues();
			v.put("container", LauncherSettings.Favorites.CONTAINER_DESKTOP);
			v.put("screen", screen);
			app.getContentResolver().insert(LauncherProvider.CONTEXT_FAVORITES_URI, v);
		}
		assertArrayEquals(new int[] { 1, 8 }, ThemeManager.getScreenCount(app));
	}
}
