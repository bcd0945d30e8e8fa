/*
 * Checks the second theme store. ThemeIO unpacks a package whose XML holds parameters, icons and
 * extend texts, and ThemeDao stores them in numbered rows. PandaTheme2 and ThemeDao then read,
 * update and delete those rows. A second test converts an old PandaTheme through
 * ThemeRunner.convertTheme2, first into a capturing handler and then into ThemeImportHandler. Each
 * import in a fresh database takes the next row id, so the first is 1 and the re-import of the
 * unpacked folder is 2.
 */
package com.nd.android.pandahome.theme.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.bean.Theme;
import com.nd.android.pandahome.theme.bean.ThemeConfig;
import com.nd.android.pandahome.theme.bean.ThemeExtend;
import com.nd.android.pandahome.theme.dao.ThemeDao;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme2.PandaTheme2;
import com.nd.android.pandahome.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeStore2Test {

	/**
	 * Theme "out1" named Forest with vercode 3; parameters textsize 15 and price "US$5", one icon,
	 * and a zh_name extend text.
	 */
	private static final String XML = "<theme id=\"out1\" name=\"Forest\" vercode=\"3\" category=\"PandaHome\">"
			+ "<config><parameter><item><key>textsize</key><text>15</text></item>"
			+ "<item><key>price</key><text>US$5</text></item></parameter>"
			+ "<icon><item><key>com.a|com.a.main</key><value>res/a.png</value></item></icon></config>"
			+ "<extend><item><key>zh_name</key><text>Sen</text></item></extend></theme>";

	@Test
	public void importReadUpdateDelete() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Globel.setMContext(app);
		File apt = new File(app.getCacheDir(), "forest.apt");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apt));
		// loadThemePack looks for an entry with this name.
		out.putNextEntry(new ZipEntry(ThemeIO.XML_FILENAME));
		out.write(XML.getBytes("UTF-8"));
		out.close();

		assertTrue(ThemeIO.loadThemePack(apt.getPath()));
		// The first import in this test's database gets row id 1.
		PandaTheme2 t = new PandaTheme2(app, 1);
		// base_dir holds the folder the package was unpacked into.
		String baseDir = t.getExtendText("base_dir");
		try {
			assertTrue(new File(baseDir, ThemeIO.XML_FILENAME).exists());
			assertEquals("Forest", t.getName(null));
			assertEquals("Sen", t.getName("zh"));
			assertEquals(3, t.getVerCode());
			assertEquals(15, t.getTextSize());
			// The XML gives no drawer alpha, so 235 is the value used when none is set.
			assertEquals(235, t.getDrawerAlpha());
			assertEquals("res/a.png", t.getConfigValue("icon", "com.a|com.a.main"));

			// the unpacked folder imports again as a second theme
			assertTrue(ThemeIO.loadThemeDir(baseDir + "/" + ThemeIO.XML_FILENAME, baseDir));
		} finally {
			// Removes the unpacked folder even when an assert fails. THEME_DIR is then deleted
			// only if empty.
			FileUtil.delFolder(baseDir);
			new File(ThemeIO.THEME_DIR).delete();
		}
		ThemeDao dao = new ThemeDao(app);
		// Row 2 is the re-import from the folder and keeps the same outside id.
		assertEquals("out1", dao.getTheme(2).getOutId());
		assertEquals("15", dao.getThemeConfig(2, "textsize").getText());
		// a placeholder-like text is stored as written
		assertEquals("US$5", dao.getThemeConfig(2, "price").getText());
		assertEquals("Sen", dao.getThemeExtend(2, "zh_name").getText());
		ContentValues v = new ContentValues();
		v.put("NAME", "Wood");
		assertTrue(dao.updateTheme(2, v));
		assertEquals("Wood", dao.getTheme(2).getName());
		assertTrue(dao.deleteTheme(2));
		assertNull(dao.getTheme(2));
		// A second delete of the same row returns false.
		assertFalse(dao.deleteTheme(2));
		// Deleting the theme also removes its config rows.
		assertTrue(dao.getThemeConfig(2).isEmpty());
	}

	@Test
	public void convertPandaTheme() {
		Application app = RuntimeEnvironment.getApplication();
		Globel.setMContext(app);
		PandaTheme p = new PandaTheme(app);
		p.setThemeID("conv");
		// The folder part "folder/" is dropped when the name is converted.
		p.setThemeName("folder/Mine");
		p.setTextSize(12);
		p.setWallpaper("/w.jpg");
		// A value starting with "@" gets the theme id in front, giving "conv@77".
		p.setPWallpaper("@77");
		final Theme[] got = new Theme[1];
		final List<?>[] lists = new List<?>[2];
		// The handler receives the converted theme with its config and extend lists and stores
		// them for the checks below; returning true accepts them.
		ThemeRunner.convertTheme2(p, new ThemeRunner.ThemeHandler() {
			public boolean handle(Theme theme, List<ThemeConfig> configList, List<ThemeExtend> extendList) {
				got[0] = theme;
				lists[0] = configList;
				lists[1] = extendList;
				return true;
			}
		});
		// no English name: the theme name, without its folder
		assertEquals("Mine", got[0].getName());
		assertEquals("conv", got[0].getOutId());
		String drawer = null, size = null;
		for (Object o : lists[0]) {
			ThemeConfig tc = (ThemeConfig) o;
			// The drawer key is matched exactly, and textsize ignoring case.
			if ("drawer".equals(tc.getKey()))
				drawer = tc.getValue();
			if ("textsize".equalsIgnoreCase(tc.getKey()))
				size = tc.getText();
		}
		assertEquals("conv@77", drawer);
		assertEquals("12", size);
		// The first extend entry carries the name without its folder.
		assertEquals("Mine", ((ThemeExtend) lists[1].get(0)).getText());

		// and through the import handler into newdata.db
		ThemeRunner.convertTheme2(p, new ThemeImportHandler(null));
		assertEquals("Mine", new ThemeDao(app).getTheme(1).getName());
	}
}
