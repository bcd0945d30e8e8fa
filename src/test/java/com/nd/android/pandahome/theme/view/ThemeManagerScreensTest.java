/*
 * Drives the theme manager's screens under Robolectric against files on a fake /sdcard. A theme is
 * made by writing panda_theme.xml under THEMES, loading the folder with ThemeLoader and saving the
 * result. Each test opens the screen the user starts from, then checks the saved PandaTheme, the
 * files on disk and the newest broadcast. tearDown deletes any entry whose name starts with
 * "screens" in the four directories the tests write to, so test files must carry that prefix. Work
 * the screens run on their own threads is waited out with await, which pumps the main looper
 * between short sleeps.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.fileselector.FileBrowserDialog;
import com.nd.android.pandahome.fileselector.IconBrowserDialog;
import com.nd.android.pandahome.fileselector.SDCardFile;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.ThemeTestEnv;
import com.nd.android.pandahome.theme.controller.IconSetController;
import com.nd.android.pandahome.theme.model.FirstHintConfig;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.model.SimpleTheme;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The theme manager's jobs, each from the screen where the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerScreensTest {
	/**
	 * install writes panda_theme.xml below this folder and passes only the folder name to
	 * ThemeLoader.
	 */
	private static final String THEMES = "/sdcard/PandaHome/Themes/";
	/**
	 * Prefix for comparing the class names of started components.
	 */
	private static final String PKG = "com.nd.android.pandahome.theme.view.";
	/**
	 * The application context, set in setUp and used by the helpers that are not static.
	 */
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		Globel.setContext(ctx);
		ThemeTestEnv.use(ctx);
		FirstHintConfig.getInstance().noHint(FirstHintConfig.NEW_FUNCTION_MAIN);
		// Each test starts with theme "0" current. The delete case expects the current theme to be
		// "0" again after it removes the applied theme.
		ThemeManager.setCurrentTheme("0");
	}

	@After
	public void tearDown() {
		// Only entries named with the screens prefix are removed, so anything else on the fake
		// card stays between tests.
		for (String dir : new String[] { "/sdcard/", THEMES, "/sdcard/PandaHome/Pictures/", "/sdcard/PandaHome/Skins/" }) {
			File[] files = new File(dir).listFiles();
			// listFiles returns null for a missing directory, and the null check skips that
			// directory.
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().startsWith("screens"))
					FileUtil.delFolder(files[i].getPath());
			}
		}
	}

	@Test
	public void themeListMarksTheCurrentThemeAndRefreshesOnBroadcast() throws Exception {
		// install returns the ID of the saved theme, which the row assertions compare against.
		String blue = install("screens-blue");
		ThemeManager.setCurrentTheme(blue);
		Activity main = open(MainActivity.class, null, true).get();
		ListView list = main.findViewById(R.id.main_listView_themeList);
		// The default theme "0" is row 0 and the installed theme row 1. Only the current theme's
		// row reports isSelected.
		assertEquals(2, list.getCount());
		assertEquals("0", row(list, 0).getId());
		assertFalse(row(list, 0).isSelected());
		assertEquals(blue, row(list, 1).getId());
		assertTrue(row(list, 1).isSelected());

		install("screens-green");
		// The second install shows only after the INTENT_THEME_LIST broadcast is handled on the
		// main looper, growing the list from 2 to 3.
		main.sendBroadcast(new Intent(Globel.INTENT_THEME_LIST));
		idle();
		assertEquals(3, list.getCount());
	}

	@Test
	public void menuAddImportsAnAptPickedInTheFileBrowserAndToastsABrokenOne() throws Exception {
		// The good file is a one-entry zip. The broken one is plain text with the same extension.
		zip("/sdcard/screens-pack.apt", "<theme-config name=\"Pack\" ver=\"1.0\"/>");
		write("/sdcard/screens-broken.apt", "not a zip");
		Activity main = open(MainActivity.class, null, true).get();
		ListView list = main.findViewById(R.id.main_listView_themeList);

		// Menu item 1 opens a FileBrowserDialog, and pickFile clicks the entry whose title
		// matches.
		shadowOf(main).clickMenuItem(1);
		pickFile((FileBrowserDialog) ShadowDialog.getLatestDialog(), "screens-pack.apt");
		// The import finishes off the main thread, so the test waits for the new row. Its ID is
		// the file name without ".apt".
		await(() -> list.getCount() == 2);
		assertEquals("screens-pack", row(list, 1).getId());
		assertTrue(ThemeManager.isThemeIdExist(ctx, "screens-pack"));

		shadowOf(main).clickMenuItem(1);
		pickFile((FileBrowserDialog) ShadowDialog.getLatestDialog(), "screens-broken.apt");
		// A failed import adds no row and toasts a message that names the file.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("screens-broken"));
		assertEquals(2, list.getCount());
	}

	@Test
	public void firstRunImportsThemeFoldersAndDropsTheDuplicate() throws Exception {
		// Identical theme xml in two folders makes them duplicates, so the first-run import keeps
		// only one.
		String xml = "<theme-config name=\"Same\" ver=\"1.0\"/>";
		write(THEMES + "screens-a/panda_theme.xml", xml);
		write(THEMES + "screens-b/panda_theme.xml", xml);
		// With ExistThemeCheck removed and open(..., false), MainActivity runs its first-run
		// folder import. The flag reads "true" once that finishes.
		ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("ExistThemeCheck").commit();
		open(MainActivity.class, null, false);

		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button of the first-run dialog starts the import.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !new File(THEMES + "screens-a").exists() || !new File(THEMES + "screens-b").exists());
		// Which folder survives is not fixed, so the kept one is found by checking which folder
		// still exists.
		String kept = new File(THEMES + "screens-a").exists() ? "screens-a" : "screens-b";
		await(() -> ThemeManager.isThemeIdExist(ctx, kept));
		assertTrue(ThemeManager.isThemeIdExist(ctx, kept));
		assertFalse(ThemeManager.isThemeIdExist(ctx, kept.equals("screens-a") ? "screens-b" : "screens-a"));
		assertEquals("true", ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ExistThemeCheck", null));
	}

	@Test
	public void rowDialogPreviewsAppliesExportsAndDeletes() throws Exception {
		String red = install("screens-red");
		// A picture named after the theme folder must be deleted along with the theme.
		write("/sdcard/PandaHome/Pictures/screens-red.b", "picture");
		// a kept theme whose folder name starts with the deleted one's
		new File(THEMES + "screens-reddish").mkdirs();
		// This picture shares the "screens-red" prefix and must survive, which shows the deletion
		// does not match by prefix alone.
		write("/sdcard/PandaHome/Pictures/screens-reddish.b", "picture");
		// A theme whose version is ThirdThemeModel.getThirdName(1) is handled as a third-party
		// one. Deleting it starts an intent with data "package:screens.apk.theme" instead of
		// removing files.
		PandaTheme apk = new PandaTheme(ctx);
		apk.setThemeID("screens.apk.theme");
		apk.setThemeName("Apk");
		apk.setVersion(ThirdThemeModel.getThirdName(1));
		apk.save();
		Activity main = open(MainActivity.class, null, true).get();
		ListView list = main.findViewById(R.id.main_listView_themeList);

		// Dialog items, as the assertions show: 0 preview, 1 apply, 2 edit, 3 delete, 4 export.
		// Rows are 0 default, 1 screens-red, 2 the apk theme.
		operate(list, 1, 0);
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(PKG + "ThemePreviewActivity", preview.getComponent().getClassName());
		Activity previewScreen = open(ThemePreviewActivity.class, preview, true).get();
		// The first button of the preview screen applies the theme: it becomes current,
		// nd.panda.theme.apply is broadcast, and Launcher is started.
		previewScreen.findViewById(R.id.theme_preview_one).performClick();
		idle();
		assertEquals(red, ThemeManager.getCurrentTheme().getThemeID());
		assertEquals("nd.panda.theme.apply", lastBroadcast().getAction());
		assertEquals("com.nd.android.pandahome.home.Launcher",
				shadowOf(previewScreen).getNextStartedActivity().getComponent().getClassName());

		operate(list, 1, 1);
		assertTrue(row(list, 1).isSelected());
		assertEquals("com.nd.android.pandahome.home.Launcher",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		operate(list, 1, 4);
		Intent export = shadowOf(main).getNextStartedActivity();
		assertEquals(PKG + "ExportThemeGuideActivity", export.getComponent().getClassName());
		assertEquals(red, export.getStringExtra("themeId"));

		// The default theme cannot be deleted; only a toast appears.
		operate(list, 0, 3);
		assertEquals(ctx.getString(R.string.can_not_del_default_theme), ShadowToast.getTextOfLatestToast());

		operate(list, 2, 3);
		confirm();
		assertEquals("package:screens.apk.theme", shadowOf(main).getNextStartedActivity().getDataString());

		// Deleting the applied theme drops the list from 3 rows to 2. The folder is removed in the
		// background, hence the wait.
		operate(list, 1, 3);
		confirm();
		assertEquals(2, list.getCount());
		await(() -> !new File(THEMES + "screens-red").exists());
		assertFalse(new File("/sdcard/PandaHome/Pictures/screens-red.b").exists());
		assertTrue(new File("/sdcard/PandaHome/Pictures/screens-reddish.b").exists());
		assertFalse(ThemeManager.isThemeIdExist(ctx, red));
		assertEquals("0", ThemeManager.getCurrentTheme().getThemeID());
	}

	@Test
	public void editTabsChangeOneAppsNameWithoutLosingItsIcon() throws Exception {
		String teal = install("screens-teal");
		Activity main = open(MainActivity.class, null, true).get();
		// Item 2 opens ThemeSetTabs. The start can come after background work, so it is awaited by
		// peeking without consuming.
		operate((ListView) main.findViewById(R.id.main_listView_themeList), 1, 2);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(PKG + "ThemeSetTabs", edit.getComponent().getClassName());

		// Robolectric's TabHost keeps the tabs' specs; a tab's screen is opened from its intent.
		TabHost tabs = ((android.app.TabActivity) open(ThemeSetTabs.class, edit, true).get()).getTabHost();
		// Tab tags tab1 to tab4 map in order to these screens, and each tab intent carries the
		// theme's ID under themeId.
		String[] screens = { "WallpaperSetActivity", "IconSetActivity", "DefaultListActivity", "ClickEffectSettingActivity" };
		for (int i = 0; i < 4; i++) {
			Intent tab = shadowOf(shadowOf(tabs).getSpecByTag("tab" + (i + 1))).getContentAsIntent();
			assertEquals(PKG + screens[i], tab.getComponent().getClassName());
			assertEquals(teal, tab.getStringExtra("themeId"));
		}
		Activity apps = open(DefaultListActivity.class, shadowOf(shadowOf(tabs).getSpecByTag("tab3")).getContentAsIntent(), true).get();
		GridView grid = apps.findViewById(R.id.defaultList_gridView_main);
		// The grid's adapter is filled asynchronously, so the wait needs at least one cell.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Clicking a cell starts DefaultSetActivity for a result, with the cell's app ID under
		// appId.
		Intent set = shadowOf(apps).getNextStartedActivityForResult().intent;
		String appId = set.getStringExtra("appId");

		Activity setScreen = open(DefaultSetActivity.class, set, true).get();
		setScreen.findViewById(R.id.defaultSet_imageView_appIcon).performClick();
		Dialog browser = ShadowDialog.getLatestDialog();
		assertTrue(browser instanceof IconBrowserDialog);
		// Dismissing the icon browser without a choice leaves the app's icon as it was.
		browser.dismiss();
		((EditText) setScreen.findViewById(R.id.defaultSet_editText_appName)).setText("Renamed");
		setScreen.findViewById(R.id.defaultSet_button_confirm).performClick();

		PandaTheme saved = new PandaTheme(ctx, teal);
		assertEquals("Renamed", saved.getText(appId));
		// The new text is stored while the icon value stays the empty string. Broadcast type 2 and
		// RESULT_OK carrying the appId go back to the grid.
		assertEquals("", saved.getIcon(appId));
		assertEquals(2, lastBroadcast().getIntExtra("type", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(setScreen).getResultCode());
		assertEquals(appId, shadowOf(setScreen).getResultIntent().getStringExtra("appId"));
	}

	@Test
	public void wallpaperTabSavesThePictureAndNoneClearsIt() throws Exception {
		String sky = install("screens-sky");
		ThemeManager.setCurrentTheme(sky);
		String pic = "/sdcard/PandaHome/Pictures/screens-sky.jpg";
		// A real PNG is written so that the gallery can decode the picture.
		png(pic);
		ActivityController<WallpaperSetActivity> tab = Robolectric.buildActivity(WallpaperSetActivity.class,
				new Intent().putExtra("themeId", sky)).setup();
		try {
			Gallery gallery = tab.get().findViewById(R.id.wallpaperSet_gallery_selectWallpaper);
			android.view.View switcher = tab.get().findViewById(R.id.wallpaperSet_imageView_show);
			// Position 0 is the "none" entry that clears the wallpaper, so the search for the
			// picture path starts at 1.
			int at = 1;
			while (!pic.equals(gallery.getAdapter().getItem(at)))
				at++;
			gallery.getOnItemSelectedListener().onItemSelected(gallery, null, at, at);
			// The switcher's tag is set once the chosen picture has loaded.
			await(() -> switcher.getTag() != null);
			saveAsDesktopWallpaper(tab.get());
			assertEquals(pic, new PandaTheme(ctx, sky).getWallpaper());
			// Saving a wallpaper sends broadcast type 8.
			assertEquals(8, lastBroadcast().getIntExtra("type", 0));

			gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 0, 0);
			saveAsDesktopWallpaper(tab.get());
			assertEquals("", new PandaTheme(ctx, sky).getWallpaper());
		} finally {
			// The tab is destroyed even when an assertion fails.
			tab.destroy();
		}
	}

	@Test
	public void labelTabPicksTheDrawerFontForTheDrawer() throws Exception {
		// Workspace and drawer fonts differ, so the value handed to the font picker shows which
		// one was used.
		String ink = install("screens-ink", "<workspace><textFont>a@fonts/desk.ttf</textFont></workspace>"
				+ "<drawer><textFont>b@fonts/drawer.ttf</textFont></drawer>");
		Activity labels = open(IconSetActivity.class, new Intent().putExtra("themeId", ink).putExtra("iconSetType", IconSetController.DESKTOP_ICON), true).get();
		android.widget.Spinner type = labels.findViewById(R.id.iconSet_type_set);
		// The spinner is both set and notified directly, so the drawer type is active before the
		// font button is clicked.
		type.setSelection(1);
		type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
		labels.findViewById(R.id.btn_font_select).performClick();
		Intent pick = shadowOf(labels).getNextStartedActivityForResult().intent;
		assertEquals(FontSelectActivity.class.getName(), pick.getComponent().getClassName());
		// The drawer's font is passed to FontSelectActivity as the current value.
		assertEquals("b@fonts/drawer.ttf", pick.getStringExtra("font"));

		// Even with RESULT_CANCELED, the returned "@" is written as the drawer font (PTextFont).
		// The desktop font keeps its xml value, and broadcast type 3 is sent.
		shadowOf(labels).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra("font", "@"));
		assertEquals("@", new PandaTheme(ctx, ink).getPTextFont());
		assertEquals("a@fonts/desk.ttf", new PandaTheme(ctx, ink).getTextFont());
		assertEquals(3, lastBroadcast().getIntExtra("type", 0));
	}

	@Test
	public void restoreTabReloadsTheThemeFromItsFolder() throws Exception {
		String plum = install("screens-plum");
		PandaTheme changed = new PandaTheme(ctx, plum);
		changed.setThemeName("Changed");
		// A changed name saved through update shows in the theme list, as the next assertion
		// checks.
		changed.update();
		Activity main = open(MainActivity.class, null, true).get();
		ListView list = main.findViewById(R.id.main_listView_themeList);
		assertEquals("Changed", row(list, 1).getName());

		Activity restore = Robolectric.buildActivity(ClickEffectSettingActivity.class,
				new Intent().putExtra("themeId", plum)).setup().get();
		// Restore, once confirmed, reloads the theme from its folder. The xml's name attribute is
		// the folder name, and the open list shows it again.
		restore.findViewById(R.id.recover_initial_button).performClick();
		confirm();
		assertEquals("screens-plum", row(list, 1).getName());
		assertEquals("screens-plum", new PandaTheme(ctx, plum).getThemeName());
	}

	@Test
	public void assembleSkinsCopiesTheIconsOfAnotherThemeIntoTheCurrentOne() throws Exception {
		// The icon file is written before install, because the keyconfig entry refers to app.png.
		png(THEMES + "screens-src/app.png");
		String src = install("screens-src", "<keyconfig><app><intent>com.nd.android.pandahome|com.nd.android.pandahome.home.Launcher</intent><icon>app.png</icon></app></keyconfig>");
		String cur = install("screens-cur");
		ThemeManager.setCurrentTheme(cur);

		Activity chooser = open(SkinsAssembleActivity.class, null, true).get();
		// Chooser item 0 starts SkinsAssembleCoverActivity with type 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent part = shadowOf(chooser).getNextStartedActivity();
		assertEquals(1, part.getIntExtra("type", 0));

		Activity cover = open(SkinsAssembleCoverActivity.class, part, true).get();
		ListView themes = cover.findViewById(R.id.skins_theme_list);
		int at = 0;
		// The source theme's row is found by ID rather than by a fixed position.
		while (!src.equals(((SimpleTheme) themes.getItemAtPosition(at)).getId()))
			at++;
		themes.performItemClick(null, at, at);
		cover.findViewById(R.id.skins_one).performClick();
		// The copy runs in the background and the cover screen finishes when it is done.
		await(cover::isFinishing);

		String copied = "/sdcard/PandaHome/Skins/" + cur + "/com.nd.android.pandahome.home.Launcher.a";
		// The icon is looked up under the lower-cased activity name, while the copied file keeps
		// the original case.
		assertEquals(copied, new PandaTheme(ctx, cur).getIcon("com.nd.android.pandahome|com.nd.android.pandahome.home.launcher"));
		assertTrue(new File(copied).exists());
		assertEquals(7, lastBroadcast().getIntExtra("type", 0));
	}

	@Test
	public void assembleSkinsBoxPartGoesThroughTranslucentActivity() throws Exception {
		png(THEMES + "screens-box/tray.png");
		String src = install("screens-box", "<keyconfig><app><intent>tray_handle_normal</intent><icon>tray.png</icon></app>"
				+ "<app><intent>tray_handle_normal_land</intent><icon>tray.png</icon></app></keyconfig>");
		String cur = install("screens-cur");
		ThemeManager.setCurrentTheme(cur);

		Activity chooser = open(SkinsAssembleActivity.class, null, true).get();
		// Chooser item 3 picks the box part, whose landscape handle is processed through
		// TranslucentActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Activity cover = open(SkinsAssembleCoverActivity.class, shadowOf(chooser).getNextStartedActivity(), true).get();
		ListView themes = cover.findViewById(R.id.skins_theme_list);
		int at = 0;
		while (!src.equals(((SimpleTheme) themes.getItemAtPosition(at)).getId()))
			at++;
		themes.performItemClick(null, at, at);
		// Drains the for-result queue so the next intent read is the one the skins_one click
		// starts.
		while (shadowOf(cover).getNextStartedActivityForResult() != null)
			; // the chooser's own start
		cover.findViewById(R.id.skins_one).performClick();
		await(() -> shadowOf(cover).peekNextStartedActivityForResult() != null);
		Intent land = shadowOf(cover).getNextStartedActivityForResult().intent;
		assertEquals(PKG + "TranslucentActivity", land.getComponent().getClassName());

		Activity translucent = open(TranslucentActivity.class, land, true).get();
		await(translucent::isFinishing);
		// TranslucentActivity finishes with result code 1000. Feeding that result back to the
		// cover completes the assembly and finishes it.
		assertEquals(1000, shadowOf(translucent).getResultCode());
		shadowOf(cover).receiveResult(land, 1000, land);
		assertTrue(cover.isFinishing());
		assertEquals(7, lastBroadcast().getIntExtra("type", 0));
		PandaTheme saved = new PandaTheme(ctx, cur);
		assertEquals("/sdcard/PandaHome/Skins/" + cur + "/tray_handle_normal.a", saved.getIcon("tray_handle_normal"));
		assertEquals("/sdcard/PandaHome/Skins/" + cur + "/tray_handle_normal_land.a", saved.getIcon("tray_handle_normal_land"));
		// delete_handle is absent from the source keyconfig, so it stays at Globel.DEFAULT_VALUE.
		assertEquals(Globel.DEFAULT_VALUE, saved.getIcon("delete_handle"));
	}

	@Test
	public void moreDialogOpensAboutAndHelpWithNothingPreChecked() throws Exception {
		Activity main = open(MainActivity.class, null, true).get();
		// Menu item 11 opens a list dialog with no entry checked. Entry 1 opens the about dialog,
		// which contains the queding view; entry 2 starts the help page.
		shadowOf(main).clickMenuItem(11);
		AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AdapterView.INVALID_POSITION, more.getListView().getCheckedItemPosition());

		shadowOf(more).clickOnItem(1);
		assertNotNull(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.queding));
		shadowOf(main).clickMenuItem(11);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertTrue(help.getDataString().contains("/pandadesk/help/pandahome_en.html"));
	}

	@Test
	public void aboutHelpAndIconSelectScreensAreDeclaredAndOpen() {
		for (Class<? extends Activity> declared : java.util.Arrays.asList(AboutThemeActivity.class,
				HelpThemeActivity.class, IconSelectActivity.class)) {
			// Resolving through the package manager shows that each class is declared. The built
			// activity must not finish at once.
			Intent in = new Intent().setClass(ctx, declared);
			assertNotNull(ctx.getPackageManager().resolveActivity(in, 0));
			assertFalse(Robolectric.buildActivity(declared, in).setup().get().isFinishing());
		}
	}

	// ---- helpers

	private String install(String folder) throws Exception {
		// Installs a theme whose config has no child elements.
		return install(folder, "");
	}

	/**
	 * The config's name attribute is the folder name and body goes inside the root element. The
	 * theme is loaded from THEMES by folder name, saved, and its ID returned.
	 */
	private String install(String folder, String body) throws Exception {
		write(THEMES + folder + "/panda_theme.xml", "<theme-config name=\"" + folder + "\" ver=\"1.0\">" + body + "</theme-config>");
		PandaTheme theme = ThemeLoader.getInstance().loaderThemeFolder(folder);
		theme.save();
		return theme.getThemeID();
	}

	private static void png(String path) throws Exception {
		// Creates parent directories, then writes a 4×4 ARGB bitmap compressed as PNG.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Confirm, tick "desktop wallpaper", OK. */
	private static void saveAsDesktopWallpaper(Activity tab) {
		tab.findViewById(R.id.wallpaperSet_button_confirm).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.CheckBox) dialog.findViewById(R.id.CheckBox01)).setChecked(true);
		confirm();
	}

	private static void write(String path, String text) throws Exception {
		// Creates parent directories and writes the text as UTF-8, replacing any existing file.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	private static void zip(String path, String themeXml) throws Exception {
		// Writes an archive whose only entry, panda_theme.xml, sits at the root. Unlike write, it
		// creates no parent directories.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
			out.putNextEntry(new ZipEntry("panda_theme.xml"));
			out.write(themeXml.getBytes("UTF-8"));
			out.closeEntry();
		}
	}

	/** Builds one of the theme manager screens under test. */
	private ActivityController<? extends Activity> open(Class<? extends Activity> type, Intent intent, boolean checked) {
		// checked presets ExistThemeCheck to "true" so MainActivity skips its first-run import.
		// false leaves the stored value alone.
		if (checked)
			ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("ExistThemeCheck", "true").commit();
		// setup runs the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static SimpleTheme row(ListView list, int position) {
		return (SimpleTheme) list.getItemAtPosition(position);
	}

	/** Taps a theme row, then an item of the operate dialog. */
	private static void operate(ListView list, int row, int item) {
		list.performItemClick(null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Runs any work the dialog item posted to the main looper before the caller asserts.
		idle();
	}

	private static void confirm() {
		// Clicks the positive button of the newest alert dialog, then runs what the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pickFile(FileBrowserDialog dialog, String name) {
		GridView grid = dialog.findViewById(R.id.file_grid);
		for (int i = 0; i < grid.getCount(); i++) {
			// Entries are matched by title text, and a real item view is passed with the click. An
			// AssertionError reports a file that was never listed.
			if (name.equals(((SDCardFile) grid.getItemAtPosition(i)).getTitle().toString())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private Intent lastBroadcast() {
		// The application's newest broadcast. An empty list makes the index -1, and get throws.
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	private static void idle() {
		// Runs the tasks pending on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work that the screens run on their own threads. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 seconds. When the condition never holds it returns
		// quietly, and the caller's next assertion reports the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// A last idle runs anything posted by the work that ended the wait.
		idle();
	}
}
