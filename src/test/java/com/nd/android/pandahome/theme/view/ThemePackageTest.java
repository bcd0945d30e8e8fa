/*
 * Drives the theme-package screens end to end: each test writes an .apt zip or database rows,
 * starts a screen with the extras it reads, clicks through its views, and follows each started
 * intent into the next screen through nextStarted. Work the screens finish later is awaited by
 * polling. nextStarted idles the main looper until a start appears, waitFinished sleeps until a
 * screen finishes, and the list test polls its adapter. Packages live under DIR, and unpacked
 * themes live under the Themes folder. After every test, cleanUp deletes the t8 and t8e entries
 * and whatever file was recorded in exported.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.docbar.DocBarTableColumn;
import com.nd.android.pandahome.docbar.SliderDataModel;
import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.theme.MyThemeManager;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.MyTheme;
import com.nd.android.pandahome.theme.model.PandaTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Export, My themes and import of theme packages, each started from its screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemePackageTest {
	/**
	 * Folder where packages are written and looked up. cleanUp strips this prefix and the
	 * four-character ".apt" suffix from exported to get a bare name.
	 */
	private static final String DIR = "/sdcard/PandaHome/ExportTheme/";
	/**
	 * Path of the package a test exported. It starts as none.apt so cleanUp always has a name to
	 * work with, and the export tests overwrite it with the generated file.
	 */
	private String exported = DIR + "none.apt";

	@Before
	public void setUp() {
		// Hands the application context to Globel before any screen or manager under test is
		// built.
		Globel.setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void cleanUp() {
		// Three names: t8 and t8e, used by the package tests, and the base name of exported (DIR +
		// "abc.apt" gives "abc"). For each name, both the .apt package and the unpacked theme
		// folder are removed recursively.
		for (String name : new String[] { "t8", "t8e", exported.substring(DIR.length(), exported.length() - 4) }) {
			delete(new File(DIR + name + ".apt"));
			delete(new File("/sdcard/PandaHome/Themes/" + name));
		}
		// the folders only when empty: other tests may use them
		new File(DIR).delete();
		new File("/sdcard/PandaHome/Themes").delete();
	}

	/** The guide offers only the theme part of a theme-only package, ticked; unticked it warns; the wait screen saves the theme. */
	@Test
	public void importThemeFromGuide() throws Exception {
		// A package with a config naming the export and a theme part but no panda_data.xml, so the
		// guide has only the theme part to offer. The &amp; entities decode to "A & B".
		writeZip(DIR + "t8.apt", "panda_config.xml", "<config version=\"1.0\"><exportName>A &amp; B</exportName></config>".getBytes(),
				"panda_theme.xml", "<theme-config themeId=\"1\" name=\"A &amp; B\" en_name=\"A\" ver=\"V1.0\"><keyconfig/></theme-config>".getBytes());
		// fileName is relative to DIR, since the package was written at DIR + "t8.apt".
		Intent in = new Intent().putExtra("fileName", "t8.apt").putExtra("myThemeName", "A & B");
		Activity guide = Robolectric.buildActivity(ImportThemeGuideActivity.class, in).setup().get();
		// The data row is hidden because this package has no data part.
		assertEquals(View.GONE, guide.findViewById(R.id.data_layout).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.theme_layout).getVisibility());
		CheckBox theme = (CheckBox) guide.findViewById(R.id.is_import_theme_checkbox);
		assertTrue(theme.isChecked());
		// Unticking the only offered part and pressing import must raise the import_check_error
		// dialog instead of starting the wait screen.
		theme.performClick();
		guide.findViewById(R.id.import_theme_guide_btn).performClick();
		assertEquals(guide.getString(R.string.import_check_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Ticking the part again lets the import go ahead.
		theme.performClick();
		guide.findViewById(R.id.import_theme_guide_btn).performClick();

		Intent next = nextStarted();
		assertEquals(ImportWaitGuideActivity.class.getName(), next.getComponent().getClassName());
		// The default passed here is true, so reading false proves the guide set isImportData
		// explicitly.
		assertFalse(next.getBooleanExtra("isImportData", true));
		Activity wait = Robolectric.buildActivity(ImportWaitGuideActivity.class, next).setup().get();
		// The wait screen finishes once the import is done, and waitFinished polls for that.
		waitFinished(wait);
		assertEquals(1, shadowOf(wait).getResultCode());
		// The installed theme's id is the package name without .apt, a slash, then the themeId
		// attribute: t8 and 1 give "t8/1".
		assertTrue(ThemeManager.isThemeIdExist(guide, "t8/1"));
		assertEquals("A & B", new PandaTheme(guide, "t8/1").getThemeName());

		// Feeding the wait screen's result code 1 back to the guide must make the guide report the
		// same code to its own caller.
		shadowOf(guide).receiveResult(next, 1, null);
		assertEquals(1, shadowOf(guide).getResultCode());
	}

	/** Neither part ticked warns; theme and data give a package with both parts, one entry per app icon, a row and the result screen. */
	@Test
	public void exportFromGuide() throws Exception {
		// a theme with icons for two apps whose activities share one class name
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4x4 PNG, so the icon entry decodes as an image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Both app entries share icon file i.png and activity class x.main, so exported icon names
		// must include the package to stay distinct. The Q&amp;A text checks escaping on the way
		// out.
		writeZip(DIR + "t8e.apt", "panda_theme.xml", ("<theme-config themeId=\"1\" name=\"E\" en_name=\"E\" ver=\"V1.0\"><keyconfig>"
				+ "<app><intent>a.one|x.main</intent><icon>i.png</icon><text>Q&amp;A</text></app>"
				+ "<app><intent>b.two|x.main</intent><icon>i.png</icon></app></keyconfig></theme-config>").getBytes(), "i.png", png.toByteArray());
		Context ctx = RuntimeEnvironment.getApplication();
		// The theme must be installed before the guide can export it, and save is expected to
		// return 1.
		assertEquals(1, ThemeLoader.getInstance().loaderThemeZip(DIR + "t8e.apt").save());
		// Registers each activity as a launcher entry so the package manager reports both apps to
		// the exporter.
		for (String pkg : new String[] { "a.one", "b.two" }) {
			ComponentName c = new ComponentName(pkg, "x.main");
			shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
		}

		// themeName carries a "t8e/" prefix, which the guide is expected to drop, naming the
		// export "E & F".
		Intent in = new Intent().putExtra("themeId", "t8e/1").putExtra("themeName", "t8e/E & F");
		Activity guide = Robolectric.buildActivity(ExportThemeGuideActivity.class, in).setup().get();
		// The theme part starts ticked and the data part unticked, so this click leaves neither
		// ticked. The button must then show a dialog and keep the guide open.
		guide.findViewById(R.id.is_export_theme_checkbox).performClick();
		guide.findViewById(R.id.theme_guide_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(guide.isFinishing());
		// Ticking both theme and data means the package must contain both parts.
		guide.findViewById(R.id.is_export_theme_checkbox).performClick();
		guide.findViewById(R.id.is_export_data_checkbox).performClick();
		guide.findViewById(R.id.theme_guide_btn).performClick();

		Intent wait = nextStarted();
		assertEquals("E & F", wait.getStringExtra("exportThemeName"));
		// Each screen starts the next: wait, then translucent, then the My themes list with
		// isExportSuc set.
		Robolectric.buildActivity(ExportWaitGuideActivity.class, wait).setup();
		Intent translucent = nextStarted();
		Robolectric.buildActivity(TranslucentActivity.class, translucent).setup();
		Intent result = nextStarted();
		assertEquals(MyThemeActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("isExportSuc", false));

		// The generated file name is known only from the translucent screen's fileId extra.
		// Recording it in exported lets cleanUp delete it.
		String file = translucent.getStringExtra("fileId") + ".apt";
		exported = DIR + file;
		// The new row must be first in the My themes list.
		assertEquals(file, MyThemeManager.getInstance().getAllMyThemesObjList().get(0).getFileName());
		ZipFile zip = new ZipFile(exported);
		assertNotNull(zip.getEntry("panda_config.xml"));
		assertNotNull(zip.getEntry("panda_data.xml"));
		// Icon entries are named package_class.png, so a.one|x.main becomes a.one_x.main.png.
		assertNotNull(zip.getEntry("res/icon/a.one_x.main.png"));
		assertNotNull(zip.getEntry("res/icon/b.two_x.main.png"));
		// Parsing with a standard XML parser proves the exported theme file is well formed, and
		// that & in the name and text was escaped and decodes back.
		Element theme = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(zip.getInputStream(zip.getEntry("panda_theme.xml"))).getDocumentElement();
		assertEquals("E & F", theme.getAttribute("name"));
		assertEquals("Q&A", theme.getElementsByTagName("text").item(0).getTextContent());
		zip.close();
	}

	/** The list adds a package found without a row and drops a row whose file is gone; a row is deleted with its file, or imported. */
	@Test
	public void myThemesListsDeletesAndImports() throws Exception {
		// A package on disk with no My themes row. Its exportName is the title the list must show.
		writeZip(DIR + "t8.apt", "panda_config.xml", "<config version=\"1.0\"><exportName>Found</exportName><exportDate>2026-01-01 00:00:00</exportDate></config>".getBytes());
		// A row whose file does not exist in DIR.
		MyTheme gone = new MyTheme();
		gone.setThemeName("Gone");
		gone.setFileName("t8gone.apt");
		MyThemeManager.getInstance().addMyTheme(gone);

		Activity my = Robolectric.buildActivity(MyThemeActivity.class).setup().get();
		ListView list = (ListView) my.findViewById(R.id.my_theme_list);
		int found = -1;
		// The list fills in later. This polls up to 100 times, 50 ms apart, idling the main looper
		// so posted updates land, until "Found" appears; position returns -1 until then.
		for (int i = 0; i < 100 && found < 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			found = position(list, "Found");
		}
		// By the time "Found" is listed, the row without a file must have been dropped.
		assertEquals(-1, position(list, "Gone"));
		// The row count before deleting, used to check that exactly one row goes.
		int rows = list.getCount();

		shadowOf(list).performItemClick(found);
		// Item 0 of the item dialog is import. It starts the import guide with the bare file name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent imp = nextStarted();
		assertEquals(ImportThemeGuideActivity.class.getName(), imp.getComponent().getClassName());
		assertEquals("t8.apt", imp.getStringExtra("fileName"));

		shadowOf(list).performItemClick(found);
		// Item 1 is delete, and the confirmation dialog's positive button removes the file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion is polled the same way as loading, for up to 100 rounds.
		for (int i = 0; i < 100 && new File(DIR + "t8.apt").exists(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(new File(DIR + "t8.apt").exists());
		assertEquals(rows - 1, list.getCount());
		// No stored row for either t8 file may remain.
		for (MyTheme m : MyThemeManager.getInstance().getAllMyThemesObjList())
			assertFalse(m.getFileName().startsWith("t8"));
	}

	/** Favorites and dock bars come back as exported: icon bytes, a missing uri, a title with XML characters, the tray colour. */
	@Test
	public void exportThenImportRestoresTheLayout() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ContentResolver cr = ctx.getContentResolver();
		// Arbitrary icon bytes, compared byte for byte after the round trip.
		byte[] icon = { 1, 2, 3, (byte) 0xff };
		ContentValues f = new ContentValues();
		// A title with &, < and > must survive being written to and read back from the XML data
		// part.
		f.put("title", "A&B <c>");
		f.put("itemType", 1);
		f.put("icon", icon);
		cr.insert(LauncherProvider.CONTEXT_FAVORITES_URI, f);
		// A dock bar app with no uri value. The import must restore it as SQL NULL.
		ContentValues a = new ContentValues();
		a.put("slider_id", 2);
		a.put("title", "Dock");
		a.put("icon", icon);
		cr.insert(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, a);
		// A non-zero tray colour. It is reset to 0 before import, so reading it back proves the
		// import restored it.
		SliderDataModel.setSliderBackgroundColor(0x55112233);

		// Exports data only, from theme id "0", straight into the wait screen. exportThemeName
		// becomes the export's name.
		Intent export = new Intent().putExtra("themeId", "0").putExtra("isExportTheme", false)
				.putExtra("isExportData", true).putExtra("exportThemeName", "rt");
		Robolectric.buildActivity(ExportWaitGuideActivity.class, export).setup();
		assertTrue(nextStarted().getBooleanExtra("isExportSuc", false));
		// The new file is read from the first My themes row and kept in exported for cleanUp.
		String file = MyThemeManager.getInstance().getAllMyThemesObjList().get(0).getFileName();
		exported = DIR + file;
		// Clearing both tables and the colour means every checked value must come from the
		// package.
		cr.delete(LauncherProvider.CONTEXT_FAVORITES_URI, null, null);
		cr.delete(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, null, null);
		SliderDataModel.setSliderBackgroundColor(0);
		Intent in = new Intent().putExtra("fileName", file).putExtra("isImportData", true);
		Activity wait = Robolectric.buildActivity(ImportWaitGuideActivity.class, in).setup().get();
		waitFinished(wait);
		assertEquals(1, shadowOf(wait).getResultCode());

		Cursor c = cr.query(LauncherProvider.CONTEXT_FAVORITES_URI, null, "title=?", new String[] { "A&B <c>" }, null);
		assertTrue(c.moveToFirst());
		assertArrayEquals(icon, c.getBlob(c.getColumnIndex("icon")));
		c.close();
		c = cr.query(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, null, "title=?", new String[] { "Dock" }, null);
		assertTrue(c.moveToFirst());
		assertArrayEquals(icon, c.getBlob(c.getColumnIndex("icon")));
		assertTrue(c.isNull(c.getColumnIndex("uri")));
		c.close();
		// The tray colour is read from the slider table, where the import must have stored it.
		c = cr.query(DocBarTableColumn.CONTENT_SLIDER_URI, new String[] { "slider_background_color" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(0x55112233, c.getInt(0));
		c.close();
	}

	/**
	 * Returns the index of the first row whose theme name equals name, or -1. Every adapter item
	 * must be a MyTheme, or the cast throws.
	 */
	static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((MyTheme) list.getItemAtPosition(i)).getThemeName()))
				return i;
		return -1;
	}

	/**
	 * Waits up to 200 rounds of 50 ms, about 10 seconds, for the next activity started from the
	 * application. It idles the main looper before each look so posted starts run. Each started
	 * intent is handed out once, and a timeout fails the test.
	 */
	static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (it != null)
				return it;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	/**
	 * Sleeps up to 200 × 50 ms for the activity to finish, then idles the main looper once so
	 * anything posted meanwhile runs. Fails if the activity never finished.
	 */
	static void waitFinished(Activity a) throws InterruptedException {
		for (int i = 0; i < 200 && !a.isFinishing(); i++)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/**
	 * Writes a zip from alternating entry names and byte arrays; ("a.xml", bytes) gives one entry.
	 * Parent folders are created first. An odd argument count throws at namesAndBytes[i + 1].
	 */
	static void writeZip(String path, Object... namesAndBytes) throws Exception {
		new File(path).getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path));
		for (int i = 0; i < namesAndBytes.length; i += 2) {
			out.putNextEntry(new ZipEntry((String) namesAndBytes[i]));
			out.write((byte[]) namesAndBytes[i + 1]);
			out.closeEntry();
		}
		out.close();
	}

	/**
	 * Deletes a file or a folder tree, children first. listFiles returns null for a plain or
	 * missing file, so such a file is deleted directly, and a missing one is left as it is.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
