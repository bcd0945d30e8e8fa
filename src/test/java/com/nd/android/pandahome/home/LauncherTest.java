/*
 * Robolectric tests that start the Launcher activity against the shadow package manager and the
 * favorites content provider. They drive it with clicks, long clicks and touch events sent to the
 * drag layer, then check both the views and the rows stored under
 * LauncherSettings.Favorites.CONTENT_URI. setUp registers "shown.app" as a launchable activity
 * before each test. Tests that need more items register other apps or write rows with
 * LauncherModel.addItemToDatabase before calling start, so the launcher loads them. A drag begins
 * with a long click and ends with dropAt or dropOn, which turn a cell or a view into drag-layer
 * coordinates. Several tests change settings held by getInstance objects and set them back at
 * their end.
 */
package com.nd.android.pandahome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.LiveFolders;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.QuickSearchController;
import com.nd.android.pandahome.theme.model.HideAppConfig;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;
import com.nd.android.pandahome.theme.model.ScreenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Application context, set fresh in setUp and used for content resolver queries and as
	 * Globel's context.
	 */
	private Context context;
	/**
	 * Component of the app registered in setUp, present in the drawer of every test unless hidden.
	 */
	private ComponentName app;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Globel gets the context before any Launcher is built, so code reading it during onCreate
		// finds the test application.
		Globel.setContext(context);
		// Registered before start in each test, so the drawer always has at least this one
		// launchable app to find.
		app = addApp("shown.app");
	}

	private static ComponentName addApp(String pkg) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		// A MAIN action with the LAUNCHER category is what makes the activity count as launchable,
		// so the drawer lists it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers the activity and then its filter on the same shadow package manager that the
		// launcher queries.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
		return cn;
	}

	private Launcher start() {
		// setup() runs the activity through create, start and resume and makes it visible.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Runs the tasks posted to the main looper during startup, so the screens and the drawer
		// are loaded before the test looks at them.
		ShadowLooper.idleMainLooper();
		return launcher;
	}

	/**
	 * Builds an item for addItemToDatabase whose title is the package name, e.g. "other.app".
	 */
	private static ApplicationInfo appInfo(ComponentName cn) {
		ApplicationInfo info = new ApplicationInfo();
		info.setActivity(cn, 0);
		info.title = cn.getPackageName();
		return info;
	}

	/**
	 * Linear scan for the adapter index whose item's intent targets cn, or -1 if none does. Every
	 * item is cast to ApplicationInfo, so this only suits adapters holding those.
	 */
	private static int position(ListAdapter adapter, ComponentName cn) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (cn.equals(((ApplicationInfo) adapter.getItem(i)).intent.getComponent())) {
				return i;
			}
		}
		return -1;
	}

	private static View child(ViewGroup group, Class<?> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// A child matches if the view itself is of the type, e.g. FolderIcon, or if its tag
			// is, e.g. ApplicationInfo for desktop icons. The first match in child order wins.
			if (type.isInstance(group.getChildAt(i)) || type.isInstance(group.getChildAt(i).getTag())) {
				return group.getChildAt(i);
			}
		}
		// null when no child matches, which tests use to check that a view such as an open folder
		// is gone.
		return null;
	}

	/** Moves the running drag to the cell of the workspace's current screen and lets go. */
	private static void dropAt(Launcher launcher, int cellX, int cellY) {
		Workspace ws = launcher.getWorkspace();
		// Aims at the middle of the cell. For example, with a width of 400 and a COUNT_X of 4,
		// cellX 3 gives 400 * 3.5 / 4 = 350.
		float x = ws.getWidth() * (cellX + 0.5f) / CellLayout.COUNT_X;
		float y = ws.getHeight() * (cellY + 0.5f) / CellLayout.COUNT_Y;
		drop(launcher, x, y);
	}

	/** Moves the running drag onto the view and lets go. */
	private static void dropOn(Launcher launcher, View target) {
		// Lets pending layout run first, so the target's window location is current.
		ShadowLooper.idleMainLooper();
		int[] layer = new int[2];
		int[] at = new int[2];
		// Both locations are in window coordinates; subtracting the layer's makes them relative to
		// the drag layer.
		launcher.findViewById(R.id.drag_layer).getLocationInWindow(layer);
		target.getLocationInWindow(at);
		// Aims at the target's centre. For example, a layer at (0, 50) and a 60x40 target at (100,
		// 150) give (100 + 30, 150 - 50 + 20) = (130, 120).
		drop(launcher, at[0] - layer[0] + target.getWidth() / 2f, at[1] - layer[1] + target.getHeight() / 2f);
	}

	private static void drop(Launcher launcher, float x, float y) {
		View layer = launcher.findViewById(R.id.drag_layer);
		long t = SystemClock.uptimeMillis();
		// The move first brings the running drag over the point, then the up at the same point
		// ends it there. Both events share one timestamp.
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Cursor row(ComponentName cn) {
		// LIKE with the flattened short name on both sides matches any stored intent string that
		// contains this component.
		Cursor c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "intent LIKE ?",
				new String[] { "%" + cn.flattenToShortString() + "%" }, null);
		// Fails the test if no row matches and leaves the cursor on the first one. The caller must
		// close it.
		assertTrue(c.moveToFirst());
		return c;
	}

	/**
	 * The seeded home screen has three screens and opens on index 1, whose four views include the
	 * "91 Soft" folder and a clock. A hidden app stays out of the drawer.
	 */
	@Test
	public void homeScreenOpensSeededAndDrawerHidesApps() {
		ComponentName hidden = addApp("hidden.app");
		// The hide entry takes the form "package|class"; removing the same string at the end
		// restores the setting for other tests.
		HideAppConfig.getInstance().addHideApps("hidden.app|hidden.app.Main");
		// Show way 1 makes the drawer an AllAppsListView, as the later assertion checks.
		QuickSearchConfig.getInstance().setDrawerShowWay(1);
		Launcher launcher = start();
		Workspace ws = launcher.getWorkspace();
		assertEquals(3, ws.getChildCount());
		assertEquals(1, ws.getCurrentScreen());
		CellLayout screen = (CellLayout) ws.getChildAt(1);
		assertEquals(4, screen.getChildCount());
		assertEquals("91 Soft", ((FolderIcon) child(screen, FolderIcon.class)).getText().toString());
		assertTrue(child(screen, MyAnalogClock.class) != null);
		AbsListView drawer = (AbsListView) launcher.getApplicationsGrid();
		assertTrue(drawer instanceof AllAppsListView);
		assertTrue(position(drawer.getAdapter(), app) >= 0);
		assertEquals(-1, position(drawer.getAdapter(), hidden));
		HideAppConfig.getInstance().removeHideApp("hidden.app|hidden.app.Main");
		QuickSearchConfig.getInstance().setDrawerShowWay(0);
	}

	@Test
	public void launchFromDesktopAndDrawer() {
		ComponentName other = addApp("other.app");
		// Queries the favorites and closes the cursor unread, so the provider behind the URI is
		// set up before the item is written straight to the database.
		context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null).close();
		LauncherModel.addItemToDatabase(context, appInfo(other), LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, 3, 2, false);
		Launcher launcher = start();
		// The only child tagged ApplicationInfo on screen 1 is the icon just added for
		// "other.app", so clicking it must start that app.
		child((ViewGroup) launcher.getWorkspace().getChildAt(1), ApplicationInfo.class).performClick();
		assertEquals(other, shadowOf(launcher).getNextStartedActivity().getComponent());
		AbsListView drawer = (AbsListView) launcher.getApplicationsGrid();
		// performItemClick with a null view still reaches the drawer's item click handling for the
		// given position.
		drawer.performItemClick(null, position(drawer.getAdapter(), app), 0);
		assertEquals(app, shadowOf(launcher).getNextStartedActivity().getComponent());
	}

	/**
	 * The app is long-pressed in the drawer and dropped on cell (3, 2), which stores it on the
	 * desktop on screen 1, row 2. It is then long-pressed again and dropped one row up.
	 */
	@Test
	public void dragFromDrawerToDesktopThenMoveIt() {
		// Touch mode is set before the activity starts, so its views begin in touch mode, as on a
		// phone with a finger.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Launcher launcher = start();
		// Clicking the handle opens the drawer; idling lets the opening finish before the item is
		// picked up.
		launcher.findViewById(R.id.all_apps_handle).performClick();
		ShadowLooper.idleMainLooper();
		AbsListView drawer = (AbsListView) launcher.getApplicationsGrid();
		int pos = position(drawer.getAdapter(), app);
		// The long-click listener is called directly with the drawer as the view; picking an app
		// up puts the drawer down, as the next line checks.
		drawer.getOnItemLongClickListener().onItemLongClick(drawer, drawer, pos, 0);
		assertTrue(launcher.isDrawerDown());
		dropAt(launcher, 3, 2);
		Cursor c = row(app);
		assertEquals(LauncherSettings.Favorites.CONTAINER_DESKTOP, c.getInt(c.getColumnIndex("container")));
		assertEquals(1, c.getInt(c.getColumnIndex("screen")));
		assertEquals(2, c.getInt(c.getColumnIndex("cellY")));
		c.close();

		// Lets the workspace finish adding the dropped icon before looking for it among screen 1's
		// children.
		ShadowLooper.idleMainLooper();
		View icon = child((ViewGroup) launcher.getWorkspace().getChildAt(1), ApplicationInfo.class);
		assertTrue(icon.performLongClick());
		dropAt(launcher, 3, 1);
		c = row(app);
		assertEquals(1, c.getInt(c.getColumnIndex("cellY")));
		c.close();
	}

	/**
	 * An icon dragged to within 2 pixels of the right edge and held there moves the workspace from
	 * screen 1 to screen 2. Dropping then stores it on screen 2.
	 */
	@Test
	public void holdingADragAtTheEdgeMovesItToTheNextScreen() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null).close();
		LauncherModel.addItemToDatabase(context, appInfo(app), LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, 3, 2, false);
		Launcher launcher = start();
		View layer = launcher.findViewById(R.id.drag_layer);
		child((ViewGroup) launcher.getWorkspace().getChildAt(1), ApplicationInfo.class).performLongClick();
		long t = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, layer.getWidth() - 2, 10, 0));
		// Advances the clock 600 ms so that a delayed screen change scheduled by the edge hover
		// can run.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(2, launcher.getWorkspace().getCurrentScreen());
		dropAt(launcher, 0, 0);
		Cursor c = row(app);
		assertEquals(2, c.getInt(c.getColumnIndex("screen")));
		c.close();
		// The dropped icon ends up as the first child of the now-current screen 2.
		assertEquals(ApplicationInfo.class, launcher.getWorkspace().getCurrentCellLayout().getChildAt(0).getTag().getClass());
	}

	/** Theme "0" has no drawer picture: the layout's stays. */
	@Test
	public void drawerKeepsItsBackground() {
		Launcher launcher = start();
		launcher.sendBroadcast(new Intent(Globel.INTENT_THEME_APPLY).putExtra("type", Globel.TYPE_NEW_THEME));
		ShadowLooper.idleMainLooper();
		// The colour checked is the one the drawer's view carries from the layout; the theme apply
		// must leave it in place.
		assertEquals(0xE0202020, ((ColorDrawable) launcher.findViewById(R.id.all_apps).getBackground()).getColor());
	}

	/** Search bar display, screen indicator and the alternating drawer, as their settings say. */
	@Test
	public void settingsShapeTheHomeScreen() {
		QuickSearchConfig search = QuickSearchConfig.getInstance();
		ScreenConfig screens = ScreenConfig.getInstance();
		// The settings are set before the activity is built so onCreate reads them; later changes
		// are picked up by pause().resume().
		search.setState(QuickSearchController.QUICK_SEARCH_SHOW_HIDE);
		screens.setScreenPromptState(1);
		search.setDrawerShowWay(QuickSearchController.DRAWER_CONTET_WAY_ALTERNAT);
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		Launcher launcher = controller.get();
		View bar = child((ViewGroup) launcher.getWorkspace().getChildAt(1), Search.class);
		TextView indicator = (TextView) launcher.findViewById(R.id.screen_indicator);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		// Screen index 1 of three is shown as "2/3".
		assertEquals("2/3", indicator.getText().toString());

		search.setState(QuickSearchController.QUICK_SEARCH_SHOW_SLIDING);
		screens.setScreenPromptState(2);
		// With sliding search and prompt state 2, both the bar and the indicator stay hidden until
		// the screen changes.
		controller.pause().resume();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, indicator.getVisibility());
		launcher.getWorkspace().scrollRight();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("3/3", indicator.getText().toString());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		// One second after the scroll both the bar and the indicator are hidden again.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, indicator.getVisibility());

		search.setState(QuickSearchController.QUICK_SEARCH_SHOW_ALWAYS);
		screens.setScreenPromptState(3);
		// With the search bar always shown and prompt state 3, scrolling back shows the bar but
		// never the indicator.
		controller.pause().resume();
		launcher.getWorkspace().scrollLeft();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, indicator.getVisibility());

		View handle = launcher.findViewById(R.id.all_apps_handle);
		// Under the alternating way, the first open gives the list drawer. The next click closes
		// it and the one after reopens it as the other kind.
		handle.performClick();
		assertTrue(launcher.getApplicationsGrid() instanceof AllAppsListView);
		handle.performClick();
		handle.performClick();
		assertFalse(launcher.getApplicationsGrid() instanceof AllAppsListView);
		// Restores the default search and drawer settings for the tests that follow.
		search.setState(QuickSearchController.QUICK_SEARCH_SHOW_SLIDING);
		search.setDrawerShowWay(QuickSearchController.DRAWER_CONTET_WAY_GRID);
	}

	@Test
	public void dropOnTheDeleteZone() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Item type 2 selects the seeded folder; its id is read from the first column of the first
		// row.
		Cursor c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "itemType=?",
				new String[] { "2" }, null);
		c.moveToFirst();
		long folderId = c.getLong(0);
		c.close();
		// Puts the test app inside that folder, so it can be dragged out of the open folder.
		LauncherModel.addItemToDatabase(context, appInfo(app), folderId, 0, 0, 0, false);
		ComponentName other = addApp("other.app");
		LauncherModel.addItemToDatabase(context, appInfo(other), LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, 3, 2, false);
		Launcher launcher = start();
		View zone = launcher.findViewById(R.id.delete_zone);
		ViewGroup screen = (ViewGroup) launcher.getWorkspace().getChildAt(1);
		ViewGroup layer = (ViewGroup) launcher.findViewById(R.id.drag_layer);

		// Deletes the desktop icon, then the app taken from inside the folder, then the folder
		// icon and finally the clock. Each is dragged onto the delete zone.
		child(screen, ApplicationInfo.class).performLongClick();
		dropOn(launcher, zone);
		child(screen, FolderIcon.class).performClick();
		UserFolder folder = (UserFolder) child(layer, UserFolder.class);
		folder.onItemLongClick(folder, folder, position(folder.getAdapter(), app), 0);
		dropOn(launcher, zone);
		assertEquals(-1, position(folder.getAdapter(), app));
		child(screen, FolderIcon.class).performLongClick();
		dropOn(launcher, zone);
		child(screen, MyAnalogClock.class).performLongClick();
		dropOn(launcher, zone);

		// the desktop app, the folder and the clock are gone from the screen and the database
		assertEquals(2, screen.getChildCount());
		// One query covers every removed item: rows inside the folder, the folder's own row, any
		// clock-type row and the desktop app's intent.
		c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
				"container=? or _id=? or itemType=? or intent LIKE ?", new String[] { String.valueOf(folderId),
						String.valueOf(folderId), String.valueOf(Widget.makeClock().itemType), "%other.app%" }, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/**
	 * A content provider for the live folder test that answers every query with the same two rows,
	 * ids 1 and 2 named "One" and "Two". Its write methods change nothing and report nothing done.
	 */
	public static class LiveProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { LiveFolders._ID, LiveFolders.NAME });
			c.addRow(new Object[] { 1, "One" });
			c.addRow(new Object[] { 2, "Two" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void openFoldersAndTakeAnItemOut() {
		// Registers the provider under the "live.test" authority that the live folder's URI points
		// at.
		Robolectric.setupContentProvider(LiveProvider.class, "live.test");
		Cursor c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "itemType=?",
				new String[] { "2" }, null);
		c.moveToFirst();
		// Puts the test app into the seeded folder (item type 2).
		LauncherModel.addItemToDatabase(context, appInfo(app), c.getLong(0), 0, 0, 0, false);
		c.close();
		LiveFolderInfo live = new LiveFolderInfo();
		live.title = "Live";
		live.uri = Uri.parse("content://live.test/items");
		live.baseIntent = new Intent(Intent.ACTION_VIEW, live.uri);
		// The live folder gets the same ACTION_VIEW intent on its own URI that a user-made one
		// would carry.
		LauncherModel.addItemToDatabase(context, live, LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, 3, 1, false);
		Launcher launcher = start();
		ViewGroup screen = (ViewGroup) launcher.getWorkspace().getChildAt(1);

		// Opening the live folder lists the provider's rows in a dialog, two in all.
		child(screen, LiveFolderIcon.class).performClick();
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());

		child(screen, FolderIcon.class).performClick();
		ViewGroup layer = (ViewGroup) launcher.findViewById(R.id.drag_layer);
		UserFolder folder = (UserFolder) child(layer, UserFolder.class);
		folder.onItemLongClick(folder, folder, position(folder.getAdapter(), app), 0);
		// Dropping the app taken from the folder onto cell (2, 2) closes the folder, removes the
		// app from its list and stores it on the desktop.
		dropAt(launcher, 2, 2);
		assertEquals(null, child(layer, UserFolder.class));
		assertEquals(-1, position(folder.getAdapter(), app));
		c = row(app);
		assertEquals(LauncherSettings.Favorites.CONTAINER_DESKTOP, c.getInt(c.getColumnIndex("container")));
		c.close();
	}

	/**
	 * The options menu holds six items. Selecting the sixth, "Panda theme", starts the theme
	 * module's MainActivity.
	 */
	@Test
	public void optionsMenuHasTheThemeKeysAndOpensPandaTheme() {
		Launcher launcher = start();
		RoboMenu menu = new RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());
		assertEquals("Panda theme", menu.getItem(5).getTitle().toString());
		launcher.onOptionsItemSelected(menu.getItem(5));
		assertEquals("com.nd.android.pandahome.theme.view.MainActivity",
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each broadcast sent to the open launcher takes effect without a restart: the workspace
	 * colour, the drawer kind, a renamed icon, and an app hidden from the drawer.
	 */
	@Test
	public void broadcastsReachTheOpenHomeScreen() {
		context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null).close();
		LauncherModel.addItemToDatabase(context, appInfo(app), LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, 3, 2, false);
		Launcher launcher = start();
		launcher.sendBroadcast(new Intent(Globel.INTENT_WORKSPACE_SKIN).putExtra("color", 0x46FF0000));
		QuickSearchConfig.getInstance().setDrawerShowWay(1);
		launcher.sendBroadcast(new Intent(Globel.INTENT_DRAWER_STATE_CHANGE));
		// Sets the text for the app in the current theme; the TYPE_DTEXT_SETTING apply that
		// follows is what makes the desktop icon show it.
		ThemeManager.getCurrentTheme().setIconText("shown.app|shown.app.main", "", "Renamed", true);
		launcher.sendBroadcast(new Intent(Globel.INTENT_THEME_APPLY).putExtra("type", Globel.TYPE_DTEXT_SETTING));
		// Broadcasts are delivered on the main looper, so idling runs all three receivers before
		// the checks.
		ShadowLooper.idleMainLooper();

		assertEquals(0x46FF0000, ((ColorDrawable) launcher.getWorkspace().getBackground()).getColor());
		assertTrue(launcher.getApplicationsGrid() instanceof AllAppsListView);
		BubbleTextView icon = (BubbleTextView) child((ViewGroup) launcher.getWorkspace().getChildAt(1), ApplicationInfo.class);
		assertEquals("Renamed", icon.getText().toString());

		HideAppConfig.getInstance().addHideApps("shown.app|shown.app.Main");
		launcher.sendBroadcast(new Intent(Globel.INTENT_ICON_HIDE));
		ShadowLooper.idleMainLooper();
		assertEquals(-1, position(((AbsListView) launcher.getApplicationsGrid()).getAdapter(), app));
		HideAppConfig.getInstance().removeHideApp("shown.app|shown.app.Main");
		QuickSearchConfig.getInstance().setDrawerShowWay(0);
	}

	/**
	 * An update on the context favorites URI with the selection "screenSetting" reports four rows
	 * changed, and ThemeManager's first screen count is 3 afterwards.
	 */
	@Test
	public void screenSettingShiftsDesktopScreens() {
		Launcher launcher = start();
		ContentValues values = new ContentValues();
		values.put("screen", 2);
		assertEquals(4, launcher.getContentResolver().update(LauncherProvider.CONTEXT_FAVORITES_URI, values,
				"screenSetting", null));
		assertEquals(3, ThemeManager.getScreenCount(launcher)[0]);
	}

	@Test
	public void pandaHomeBecomesPreferredHome() {
		Launcher launcher = start();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);
		// setPandaHomeDefault reports success, and the Launcher then appears among the package
		// manager's preferred activities.
		assertTrue(new AppsDefaultSwitch(launcher, home).setPandaHomeDefault());
		List<ComponentName> preferred = new ArrayList<ComponentName>();
		launcher.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), preferred, null);
		assertEquals(Launcher.class.getName(), preferred.get(0).getClassName());
		assertFalse(preferred.isEmpty());
	}
}
