/*
 * Builds theme packages as zip files and checks what ThemeLoader takes from them. A package's
 * panda_theme.xml fills a PandaTheme whose id is the package folder name joined to the XML
 * themeId, and whose file paths are made absolute under the unpacked folder. A panda_data.xml in
 * the same package can write favorites and screen settings instead of returning a theme. Broken,
 * empty or missing packages must raise PandaDesktopException with a message. Files made under
 * PACKAPGES_HOME and THEME_HOME are removed after each test.
 */
package com.nd.android.pandahome.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.PandaDesktopException;
import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

	/**
	 * Theme config with workspace and drawer settings and three keyconfig apps; the middle app has
	 * no intent.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<theme-config themeId=\"42\" name=\"Sea\" en_name=\"Sea\" ver=\"V1.0\">\n"
			+ "  <workspace><textcolor>#FF0000</textcolor><textsize>14</textsize><textDisplay>0</textDisplay>"
			+ "<background>res/wallpaper/wallpaper.jpg</background></workspace>\n"
			+ "  <drawer><textcolor>#00FF00</textcolor><background>res/wallpaper/drawer.jpg</background></drawer>\n"
			+ "  <keyconfig><app><intent>com.A|com.A.Main</intent><icon>res/icon/com.A.Main.png</icon><text>Ay</text></app>\n"
			+ "  <app><icon>res/icon/stray.png</icon></app>\n"
			+ "  <app><intent>icon_home</intent><icon>res/icon/icon_home.png</icon></app></keyconfig>\n"
			+ "</theme-config>\n";
	/**
	 * User data with one favorite on screen 2 and screen settings of count 5, default 2 and prompt
	 * state 3.
	 */
	private static final String DATA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data-config version=\"1.0\">"
			+ "<favorites><favorite><id>7</id><title>Mail</title><container>-100</container><screen>2</screen>"
			+ "<cellX>1</cellX><cellY>3</cellY><itemType>0</itemType><slider_id>-1</slider_id></favorite></favorites>"
			+ "<screen><screenCount>5</screenCount><defaultScreen>2</defaultScreen><screenPromptState>3</screenPromptState></screen>"
			+ "</data-config>";

	private Application app;
	private File packages;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Globel.setMContext(app);
		// Test packages are written here. tearDown deletes this folder and the theme folders the
		// loader unpacks them into.
		packages = new File(Globel.PACKAPGES_HOME + "loadertest");
		packages.mkdirs();
	}

	@After
	public void tearDown() {
		FileUtil.delFolder(packages.getPath());
		// These names are the package file names without ".apt", since sea.apt unpacks to
		// THEME_HOME/sea.
		for (String f : new String[] { "sea", "sea2", "broken", "plain" })
			FileUtil.delFolder(Globel.THEME_HOME + "/" + f);
		// File.delete removes a folder only when it is empty, so these two calls never remove
		// other content.
		new File(Globel.THEME_HOME).delete();
		new File(Globel.PACKAPGES_HOME).delete();
	}

	/**
	 * Entries are name/content pairs, so entries[0] is a name and entries[1] its text. An odd
	 * count throws ArrayIndexOutOfBoundsException at entries[i + 1]. The result is the zip's path.
	 */
	private String apt(String name, String... entries) throws Exception {
		File f = new File(packages, name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return f.getPath();
	}

	@Test
	public void loadThemePackages() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Image type 1 is BufferedImage.TYPE_INT_RGB; the result is a 4 by 4 PNG.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, 1), "png", png);
		String path = apt("sea.apt", "panda_theme.xml", XML, "res/icon/com.A.Main.png", png.toString("ISO-8859-1"));
		PandaTheme t = ThemeLoader.getInstance().loaderThemeZip(path);
		String dir = Globel.THEME_HOME + "/sea/";
		// Folder "sea" plus "/" plus themeId "42".
		assertEquals("sea/42", t.getThemeID());
		assertEquals("Sea", t.getThemeName());
		assertEquals("V1.0", t.getVersion());
		assertEquals("#FF0000", t.getTextColor());
		// The textsize text "14" is read as an int.
		assertEquals(14, t.getTextSize());
		assertEquals(0, t.getTextDisplay());
		assertEquals("#00FF00", t.getPTextColor());
		// Relative paths in the XML are prefixed with the unpacked folder, here THEME_HOME +
		// "/sea/".
		assertEquals(dir + "res/wallpaper/wallpaper.jpg", t.getWallpaper());
		assertEquals(dir + "res/wallpaper/drawer.jpg", t.getPWallpaper());
		// The icon lookup uses the lowercased key, while the text lookup below passes the key as
		// written in the XML.
		assertEquals(dir + "res/icon/com.A.Main.png", t.getIcon("com.a|com.a.main"));
		assertEquals("Ay", t.getText("com.A|com.A.Main"));
		// an app entry without an intent is skipped and the entries after it still load
		assertEquals(dir + "res/icon/icon_home.png", t.getIcon("icon_home"));
		assertTrue(new File(dir + "res/icon/com.A.Main.png").exists());
		// save returns 1 for a new theme.
		assertEquals(1, t.save());
		// "sea" alone is not an id; the like-match finds "sea/42".
		assertTrue(ThemeManager.isThemeIdLikeExist(app, "sea"));

		// the unpacked folder and its xml load again the same way
		assertEquals("sea/42", ThemeLoader.getInstance().loaderThemeFolder("sea").getThemeID());
		assertEquals("Sea", ThemeLoader.getInstance().loaderThemeXML(dir + "panda_theme.xml").getThemeName());

		// user data only: favorites and screen settings written, no theme returned
		Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);
		String both = apt("sea2.apt", "panda_theme.xml", XML, "panda_data.xml", DATA);
		// With the flags false and true, the call returns null and writes only the user data; with
		// true and false at the end, it returns the theme instead.
		assertNull(ThemeLoader.getInstance().loaderThemeZip(both, false, true));
		Cursor c = app.getContentResolver().query(LauncherProvider.CONTEXT_FAVORITES_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Mail", c.getString(c.getColumnIndex("title")));
		// Screen 2 comes from DATA's favorite.
		assertEquals(2, c.getInt(c.getColumnIndex("screen")));
		c.close();
		// screenCount 5 is stored as screen_number and screenPromptState 3 as screen_prompt_state.
		assertEquals(5, app.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).getInt("screen_number", 0));
		assertEquals(3, app.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).getInt("screen_prompt_state", 0));
		// The id now starts with "sea2", the second package's name.
		assertEquals("sea2/42", ThemeLoader.getInstance().loaderThemeZip(both, true, false).getThemeID());
	}

	@Test
	public void brokenPackagesThrow() throws Exception {
		// One package has no panda_theme.xml and the other has cut-off XML; each must throw with a
		// non-null message.
		String[] bad = { apt("broken.apt", "res/icon/x.png", "x"),
				apt("plain.apt", "panda_theme.xml", "<theme-config name=") };
		for (String path : bad) {
			try {
				ThemeLoader.getInstance().loaderThemeZip(path);
				fail(path);
			} catch (PandaDesktopException e) {
				assertNotNull(e.getErrorMesg());
			}
		}
		try {
			ThemeLoader.getInstance().loaderThemeZip(packages + "/missing.apt");
			fail();
		} catch (PandaDesktopException e) {
			// For a file that does not exist, the message names that file.
			assertTrue(e.getErrorMesg().contains("missing.apt"));
		}
	}
}
