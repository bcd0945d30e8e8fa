/*
 * Checks ThemeResourceWrapper, which resolves a theme's icons, key images, wallpapers, dock-bar
 * images, alpha and fonts into drawables and bitmaps. For a theme saved with its own files the
 * wrapper reports type -1. For a theme whose id is an installed package it reports type 0 and
 * reads drawables from that package, unless the theme stores a file for the key. With caching on,
 * repeated lookups give the same instance, and turning it off empties the wrapper's entries in
 * ResourceCache. The cache is cleared before each test so earlier drawables do not affect these
 * checks.
 */
package com.nd.android.pandahome.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.model.PandaTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourceTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Globel.setMContext(app);
		ResourceCache.getInstance().clearAll();
	}

	/**
	 * A 6 by 6 PNG under the cache folder, made by ThemeManagerTest's helper.
	 */
	private String png(String name) throws Exception {
		return ThemeManagerTest.png(new File(app.getCacheDir(), name), 6, 6);
	}

	@Test
	public void ownThemeResources() throws Exception {
		PandaTheme t = new PandaTheme(app);
		t.setThemeID("own");
		t.setThemeName("Own");
		t.setIcon("com.a|com.a.main", png("a.png"));
		t.setIcon("com.b.Main", png("b.png"));
		t.setIcon("tray_handle_normal", png("tray.png"));
		t.setIcon("DockBarBackground0", png("bg0.png"));
		t.setIcon("DockBarHandle", png("handle.png"));
		// This text sets the drawer drawable's alpha, read back as 100 below.
		t.setText("_boxed_alpha", "100");
		t.setWallpaper(png("wall.png"));
		t.setPWallpaper(png("drawer.png"));
		t.setTextFont("monospace");
		assertEquals(1, t.save());

		PandaTheme own = new PandaTheme(app, "own");
		// Caching must be on for the assertSame check below to hold.
		own.setCacheable(true);
		ThemeResourceWrapper w = own.getWrapper();
		// -1 for a theme with its own files, as opposed to 0 for a package theme.
		assertEquals(-1, w.getType());
		assertTrue(w.hasPandaConfig());
		assertNotNull(w.getIconDrawable("com.a|com.a.main"));
		assertSame(w.getIconDrawable("com.a|com.a.main"), w.getIconDrawable("com.a|com.a.main"));
		// an icon stored under the activity class alone
		assertEquals("com.b.Main", w.getDBKey("com.b|com.b.Main"));
		assertNotNull(w.getIconDrawable("com.b|com.b.main"));
		assertNull(w.getIconDrawable("com.c|com.c.main"));
		assertNotNull(w.getKeyDrawable("tray_handle_normal"));
		assertNotNull(w.getWallpaperBitmap());
		assertEquals(100, ((BitmapDrawable) w.getDrawerDrawable()).getPaint().getAlpha());
		assertNotNull(w.getDockBarBackground(0));
		// Only background 0 was stored, so index 1 has nothing.
		assertNull(w.getDockBarBackground(1));
		// The handle was stored without an index, yet index 2 still finds it.
		assertNotNull(w.getDockBarHandle(2));
		assertNotNull(w.getScreenState(0));
		assertNull(w.getScreenState(4));
		// A font was set for the workspace only, so the drawer has none.
		assertNotNull(w.getWorkspaceFont());
		assertNull(w.getDrawerFont());

		own.setCacheable(false);
		// Turning caching off removes the wrapper's entries, which are kept under the
		// "$WrapperResource$" group.
		assertNull(ResourceCache.getInstance().get("$WrapperResource$", "com.a|com.a.main"));
	}

	/** The app's own package stands in for an installed PandaHome theme package. */
	@Test
	public void installedThemePackage() throws Exception {
		// The package name is used as the theme id, and the version "PandaHome" goes with it.
		String pkg = app.getPackageName();
		PandaTheme t = new PandaTheme(app);
		t.setThemeID(pkg);
		t.setThemeName("Apk");
		t.setVersion("PandaHome");
		t.setIcon("tray_handle_pressed", png("pressed.png"));
		assertEquals(1, t.save());

		ThemeResourceWrapper w = new PandaTheme(app, pkg).getWrapper();
		// 0 for a package theme, with no panda config of its own.
		assertEquals(0, w.getType());
		assertFalse(w.hasPandaConfig());
		// the package's drawable named after the normalised app key
		assertTrue(w.getIconValue("handle|icon").startsWith(pkg + "@"));
		assertNotNull(w.getIconDrawable("handle|icon"));
		// Package values have the form "package@...".
		assertTrue(w.getKeyValue("tray_handle_normal").startsWith(pkg + "@"));
		assertNotNull(w.getKeyDrawable("tray_handle_normal"));
		assertNotNull(w.getKeyInputStream("tray_handle_normal"));
		// a key the theme overrides with a file gives no package stream, and no crash
		assertNull(w.getKeyInputStream("tray_handle_pressed"));
		// The drawable still comes from the stored file.
		assertNotNull(w.getKeyDrawable("tray_handle_pressed"));
	}
}
