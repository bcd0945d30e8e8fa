/*
 * Drives the Launcher and DocBarManagerActivity under Robolectric to check the dock-bar trays:
 * which trays show, opening them and launching from them, dragging into, between and out of them,
 * theming, and the manager's settings written back to the slider table. setUp replaces
 * ThemeSetting's static database and theme by reflection, clears the resource cache, registers the
 * launchable app "tray.app" and stores sliders 4 and 5 as shown. The loaders post from their own
 * threads, so tests poll with waitFor while idling the main looper, and drags are finished with
 * touch events on the drag layer.
 */
package com.nd.android.pandahome.docbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.FolderIcon;
import com.nd.android.pandahome.home.ItemInfo;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.home.LauncherSettings;
import com.nd.android.pandahome.home.UserFolderInfo;
import com.nd.android.pandahome.theme.ResourceCache;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.ThemeSetting;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** The dock-bar trays on the home screen, and their manager screen. */
@RunWith(RobolectricTestRunner.class)
public class DocBarTest {
	private Context context;
	private final ComponentName app = new ComponentName("tray.app", "tray.app.Main");

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Globel.setContext(context);
		Globel.setMContext(context);
		// ThemeSetting keeps the first test's database and theme in statics
		ThemeSetting.getInstance();
		// Fresh objects replace the kept ones, so rows and theme state from earlier tests are not
		// read through stale statics.
		setStatic("db", new DBUtil(context));
		setStatic("theme", new PandaTheme(context));
		ResourceCache.getInstance().clearAll();
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
		// One MAIN/LAUNCHER activity, so the app is listed in the drawer and can be launched from
		// a tray.
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(app,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		// the trays as seeded: the center pair shows (this also makes the next Launcher read the table)
		setTray(4, true);
		setTray(5, true);
	}

	/**
	 * Writes a private static field of ThemeSetting by name; renaming that field makes
	 * getDeclaredField throw NoSuchFieldException at run time.
	 */
	private static void setStatic(String name, Object value) throws Exception {
		Field f = ThemeSetting.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Every stored tray gets width 260 and height 200; traysShowAsTheSliderTableSays reads the 260
	 * back from the layout.
	 */
	private static void setTray(int id, boolean display) {
		SliderDataModel model = new SliderDataModel();
		model.setId(id);
		model.setSliderDisplay(display);
		model.setWidth(260);
		model.setHeight(200);
		DocBarDataService.getInstance().updateSlider(model);
	}

	/**
	 * Inserts through the content provider; the intent is kept as the URI string of an explicit
	 * MAIN intent for the app, and container is fixed at -2.
	 */
	private void addTrayApp(int sliderId) {
		ContentValues values = new ContentValues();
		values.put("slider_id", sliderId);
		values.put("title", "Tray app");
		values.put("intent", new Intent(Intent.ACTION_MAIN).setComponent(app).toUri(0));
		values.put("itemType", LauncherSettings.Favorites.ITEM_TYPE_APPLICATION);
		values.put("container", -2);
		context.getContentResolver().insert(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, values);
	}

	/**
	 * Advances the main looper's clock by the given time and runs everything that falls due, which
	 * lets a tray's open or close animation finish.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The loaders run on their own threads and post to the UI thread. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * setup runs create through resume; one more idle runs the posts queued during it.
	 */
	private static Launcher start() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		ShadowLooper.idleMainLooper();
		return launcher;
	}

	private static Slider tray(android.app.Activity a, int id) {
		return (Slider) a.findViewById(id);
	}

	/**
	 * Casts the slider's content, so a content view that is not a list or grid throws
	 * ClassCastException.
	 */
	private static AbsListView grid(Slider slider) {
		return (AbsListView) slider.getContent();
	}

	/** Moves the running drag onto the view and lets go there. */
	private static void dropOn(Launcher launcher, View target) {
		int[] layer = new int[2];
		int[] at = new int[2];
		View dragLayer = launcher.findViewById(R.id.drag_layer);
		dragLayer.getLocationInWindow(layer);
		target.getLocationInWindow(at);
		float x = at[0] - layer[0] + target.getWidth() / 2f;
		float y = at[1] - layer[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Cursor trayApps() {
		return context.getContentResolver().query(DocBarTableColumn.CONTENT_SLIDER_APPS_URI, null, null, null, null);
	}

	@Test
	public void traysShowAsTheSliderTableSays() throws Exception {
		// Tray 3, read here as the left-up slider, is shown and holds the app; tray 5 is hidden,
		// while tray 4 from setUp stays shown.
		setTray(3, true);
		setTray(5, false);
		addTrayApp(3);
		Launcher launcher = start();
		final Slider up = tray(launcher, R.id.slider_vertical_sliding_to_left_up);
		waitFor(() -> up.getVisibility() == View.VISIBLE && grid(up).getAdapter().getCount() == 1);
		assertEquals("Tray app", ((ItemInfo) grid(up).getAdapter().getItem(0)).title);
		assertEquals(260, up.getLayoutParams().width);
		assertEquals(View.VISIBLE, tray(launcher, R.id.slider_vertical_sliding_to_right_center).getVisibility());
		assertEquals(View.INVISIBLE, tray(launcher, R.id.slider_vertical_sliding_to_left_center).getVisibility());
	}

	@Test
	public void trayOpensClosesAndLaunchesAnApp() throws Exception {
		addTrayApp(5);
		Launcher launcher = start();
		final Slider tray = tray(launcher, R.id.slider_vertical_sliding_to_left_center);
		waitFor(() -> grid(tray).getAdapter().getCount() == 1);
		// A click on the handle opens the tray, and 500 ms of looper time finish the animation.
		// Once open, the content starts right after the handle.
		tray.getHandle().performClick();
		idle(500);
		assertTrue(tray.isOpened());
		assertEquals(tray.getHandle().getWidth(), tray.getContent().getLeft());
		// Clicking the item starts the app and closes the tray.
		grid(tray).performItemClick(grid(tray).getChildAt(0), 0, 0);
		assertEquals(app, shadowOf(launcher).getNextStartedActivity().getComponent());
		assertFalse(tray.isOpened());
	}

	@Test
	public void dragFromDrawerAndDesktopIntoATray() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Launcher launcher = start();
		final Slider tray = tray(launcher, R.id.slider_vertical_sliding_to_left_center);
		waitFor(() -> tray.getVisibility() == View.VISIBLE);
		// an app from the drawer onto the closed tray's handle
		launcher.findViewById(R.id.all_apps_handle).performClick();
		AbsListView drawer = (AbsListView) launcher.getApplicationsGrid();
		int pos = 0;
		while (!app.equals(((ItemInfo) drawer.getAdapter().getItem(pos)).intent.getComponent())) {
			pos++;
		}
		// Calling the long-click listener directly starts the drag that dropOn then finishes on
		// the closed tray's handle.
		drawer.getOnItemLongClickListener().onItemLongClick(drawer, drawer, pos, 0);
		dropOn(launcher, tray.getHandle());
		Cursor c = trayApps();
		assertTrue(c.moveToFirst());
		assertEquals(5, c.getInt(c.getColumnIndex("slider_id")));
		// Keeps the package part of the stored intent URI: in
		// "#Intent;action=android.intent.action.MAIN;component=tray.app/.Main;end" the text
		// between "component=" and "/" is "tray.app".
		assertEquals("tray.app", c.getString(c.getColumnIndex("intent")).replaceAll(".*component=([^/]*)/.*", "$1"));
		c.close();
		assertEquals(1, grid(tray).getAdapter().getCount());

		// the desktop folder onto the open tray
		tray.getHandle().performClick();
		idle(500);
		// find returns the first FolderIcon in the workspace; its tag identifies the row that must
		// move.
		View folder = find(launcher.getWorkspace(), FolderIcon.class);
		UserFolderInfo folderInfo = (UserFolderInfo) folder.getTag();
		assertTrue(folder.performLongClick());
		dropOn(launcher, tray.getContent());
		// The folder's favourites row must now carry slider_id 5, the tray must hold 2 items, and
		// the folder's view must be gone from the workspace.
		c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "_id=?",
				new String[] { String.valueOf(folderInfo.id) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(5, c.getInt(c.getColumnIndex("slider_id")));
		c.close();
		assertEquals(2, grid(tray).getAdapter().getCount());
		assertEquals(null, folder.getParent());
	}

	/**
	 * Depth-first search in child order, where the view itself counts; returns null when nothing
	 * matches.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void moveAnItemToAnotherTray() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		addTrayApp(5);
		Launcher launcher = start();
		final Slider from = tray(launcher, R.id.slider_vertical_sliding_to_left_center);
		final Slider to = tray(launcher, R.id.slider_vertical_sliding_to_right_center);
		waitFor(() -> grid(from).getAdapter().getCount() == 1);
		AbsListView grid = grid(from);
		// The item from tray 5 (left centre) is dropped on the handle of tray 4 (right centre);
		// its row moves to slider 4 and both grids update.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 0, 0);
		dropOn(launcher, to.getHandle());
		Cursor c = trayApps();
		assertTrue(c.moveToFirst());
		assertEquals(4, c.getInt(c.getColumnIndex("slider_id")));
		c.close();
		assertEquals(0, grid(from).getAdapter().getCount());
		assertEquals(1, grid(to).getAdapter().getCount());
	}

	@Test
	public void removeTrayItemsOnTheDeleteZone() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		addTrayApp(5);
		// the seeded desktop folder sits on the same tray
		ContentValues values = new ContentValues();
		// Every user-folder favourite gets slider_id 5, so the tray holds the seeded folder and
		// the app, 2 items in all.
		values.put("slider_id", 5);
		context.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, values, "itemType=?",
				new String[] { String.valueOf(LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER) });
		Launcher launcher = start();
		final Slider tray = tray(launcher, R.id.slider_vertical_sliding_to_left_center);
		final AbsListView grid = grid(tray);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Each round drags whatever is at position 0 to the delete zone; the idle between long
		// click and drop runs the posts that the drag start makes.
		for (int i = 0; i < 2; i++) {
			grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 0, 0);
			ShadowLooper.idleMainLooper();
			dropOn(launcher, launcher.findViewById(R.id.delete_zone));
		}
		// Both the app row and the folder's favourites row must be gone, not only the grid items.
		assertEquals(0, grid.getAdapter().getCount());
		Cursor c = trayApps();
		assertEquals(0, c.getCount());
		c.close();
		c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "slider_id=?",
				new String[] { "5" }, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void traysFollowTheTheme() throws Exception {
		// A 4x4 PNG serves as every themed image; the themed label "Themed" is keyed by the app's
		// package and class in lower case, joined by "|".
		File png = new File(context.getCacheDir(), "focus.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PandaTheme theme = new PandaTheme(context);
		theme.setThemeID("trays");
		theme.setThemeName("Trays");
		theme.setIcon("box_app_focused", png.getPath());
		theme.setIcon("tray_handle_normal", png.getPath());
		theme.setIconText("tray.app|tray.app.main", png.getPath(), "Themed");
		theme.save();
		addTrayApp(5);
		// Labels are shown, so the item view is a TextView whose text can be compared before and
		// after the theme is applied.
		SliderDataModel.setSliderAppsTextShow(true);
		Launcher launcher = start();
		final Slider tray = tray(launcher, R.id.slider_vertical_sliding_to_left_center);
		waitFor(() -> grid(tray).getAdapter().getCount() == 1);
		tray.getHandle().performClick();
		idle(500);
		assertEquals("Tray app", ((TextView) grid(tray).getChildAt(0)).getText().toString());
		ThemeManager.setCurrentTheme("trays");
		// Applying works through a broadcast that the Launcher handles. After it, the tray's
		// selector and the drawer handle must be state lists, and the label must follow the theme.
		launcher.sendBroadcast(new Intent(Globel.INTENT_THEME_APPLY).putExtra("type", Globel.TYPE_NEW_THEME));
		ShadowLooper.idleMainLooper();
		assertTrue(((AbsListView) tray.getContent()).getSelector() instanceof StateListDrawable);
		assertTrue(launcher.findViewById(R.id.all_apps_handle).getBackground() instanceof StateListDrawable);
		waitFor(() -> "Themed".equals(((TextView) grid(tray).getChildAt(0)).getText().toString()));
		ThemeManager.setDefaultTheme();
	}

	@Test
	public void managerOpensOnAnEmptySliderTable() {
		// With the slider table emptied, the manager must still open and show its alpha row.
		context.getContentResolver().delete(DocBarTableColumn.CONTENT_SLIDER_URI, null, null);
		DocBarManagerActivity manager = Robolectric.buildActivity(DocBarManagerActivity.class).setup().get();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.docbar_bar_bg_alpha_font).getVisibility());
	}

	@Test
	public void colourGridNoColourCell() {
		DocBarManagerActivity manager = Robolectric.buildActivity(DocBarManagerActivity.class).setup().get();
		manager.findViewById(R.id.docbar_bar_bg_button).performClick();
		AbsListView grid = (AbsListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.colorGrid);
		// the grid may hand the no-colour label back for a colour cell
		View label = grid.getAdapter().getView(12, null, grid);
		// Cell 12 is the no-colour cell, as the swatch check below shows. Handing its label view
		// back as the recycled view for cell 11 must still give an ImageView.
		assertTrue(grid.getAdapter().getView(11, label, grid) instanceof android.widget.ImageView);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the swatch shows the no-colour label only while no colour is picked
		TextView swatch = (TextView) manager.findViewById(R.id.docbar_bar_bg_preview);
		// The swatch shows the no-colour text only after cell 12 is picked, and empty text after a
		// colour cell is picked.
		pickColor(manager, R.id.docbar_bar_bg_button, 12);
		ShadowLooper.idleMainLooper();
		assertEquals(manager.getString(R.string.noncolor), swatch.getText().toString());
		pickColor(manager, R.id.docbar_bar_bg_button, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("", swatch.getText().toString());
	}

	/** Picks a cell of the colour grid that the button opens, and confirms. */
	private static void pickColor(android.app.Activity a, int button, int position) {
		a.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((AbsListView) dialog.findViewById(R.id.colorGrid)).performItemClick(null, position, 0);
		// The positive button is clicked on the dialog found before the item click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void managerScreenChangesTheHomeScreen() throws Exception {
		Launcher launcher = start();
		final Slider home = tray(launcher, R.id.slider_vertical_sliding_to_left_center);
		waitFor(() -> home.getVisibility() == View.VISIBLE);
		// The manager is opened while the Launcher runs, and its changes must reach the Launcher's
		// tray, a separate view.
		DocBarManagerActivity manager = Robolectric.buildActivity(DocBarManagerActivity.class).setup().get();
		tray(manager, R.id.slider_vertical_sliding_to_left_center).getHandle().performClick();
		idle(500);
		// Opening the manager's copy of the tray shows the settings row.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.LinearLayout_toogle).getVisibility());

		// width: a finger drag along the width bar, where the open tray lies too
		SeekBar width = (SeekBar) manager.findViewById(R.id.SeekBar_width);
		int before = width.getProgress();
		int[] at = new int[2];
		width.getLocationInWindow(at);
		View window = manager.getWindow().getDecorView();
		float y = at[1] + width.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go to the decor view at the bar's window coordinates, from half to nine
		// tenths of its width, so they reach the bar even where the open tray overlaps it.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + width.getWidth() / 2f, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + width.getWidth() * 0.9f, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + width.getWidth() * 0.9f, y, 0));
		assertTrue(width.getProgress() > before);
		// The stored width is the bar's progress plus HANDLE_VALUE, and the Launcher's tray layout
		// width must reach that value.
		final int stored = width.getProgress() + DocBarManagerActivity.HANDLE_VALUE;
		waitFor(() -> home.getLayoutParams().width == stored);

		// hide the tray
		((ToggleButton) manager.findViewById(R.id.toggle_display)).setChecked(false);
		// Unchecking the toggle must make the Launcher's tray invisible.
		waitFor(() -> home.getVisibility() == View.INVISIBLE);

		// background colour, text colour and alpha
		tray(manager, R.id.slider_vertical_sliding_to_left_center).close();
		// Background colour from cell 1, text colour from cell 2, then alpha 128 typed into the
		// alpha dialog.
		pickColor(manager, R.id.docbar_bar_bg_button, 1);
		pickColor(manager, R.id.docbar_bar_font_button, 2);
		manager.findViewById(R.id.docbar_bar_bg_alpha_button).performClick();
		((android.widget.EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.EditTextA)).setText("128");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		int color = SliderDataModel.getSliderBackgroundColor();
		// Alpha is the top byte of the ARGB colour, so shifting right by 24 without sign gives
		// 128.
		assertEquals(128, color >>> 24);
		assertEquals(color, ((ColorDrawable) home.getContent().getBackground()).getColor());

		// app names shown
		android.widget.Spinner names = (android.widget.Spinner) manager.findViewById(R.id.docbar_manage_text_show);
		// Calling the spinner's listener with position 1 turns app names on.
		names.getOnItemSelectedListener().onItemSelected(names, null, 1, 1);
		ShadowLooper.idleMainLooper();
		// The row for tray 5 keeps its flags as the strings "true" and "false", next to the stored
		// width and both colours.
		Cursor c = context.getContentResolver().query(DocBarTableColumn.CONTENT_SLIDER_URI, null, "_id=?",
				new String[] { "5" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("false", c.getString(c.getColumnIndex("slider_display")));
		assertEquals(stored, c.getInt(c.getColumnIndex("width")));
		assertEquals(color, c.getInt(c.getColumnIndex("slider_background_color")));
		assertEquals(0xFFFF0000, c.getInt(c.getColumnIndex("slider_apps_text_color")));
		assertEquals("true", c.getString(c.getColumnIndex("slider_apps_text_show")));
		c.close();
	}
}
