/*
 * Robolectric tests for the Launcher's home-screen widgets (search bar, toggle switches, clock),
 * its click effects, shake-to-change-theme, the first-run welcome dialog and its usage statistics.
 * Most checks read broadcasts sent through the application shadow, with lastApply picking the
 * newest theme-apply intent, or they read activities the launcher starts. setUp marks the welcome
 * as already seen, so only the test that clears that flag gets the dialog. Tests that wait on
 * background work poll with Thread.sleep: the next-theme toggle, the shake gap and the requests
 * recorded by StatisticsServer.
 */
package com.nd.android.pandahome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.effect.ClickCircleEffect;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StatisticsServer;

/** The widgets, click effects, shake, welcome dialog and statistics, each run from the Launcher. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * The test application, whose shadow records the broadcasts and started activities the tests
	 * read.
	 */
	private Application app;
	/**
	 * The launcher's "config" preferences, where tests set flags such as first_welcome and
	 * sensor_on_off before start.
	 */
	private SharedPreferences config;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Globel.setContext(app);
		config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		// With first_welcome set, the launcher shows no welcome dialog; the welcome test removes
		// the key to get one.
		config.edit().putBoolean("first_welcome", true).commit();
	}

	private Launcher start() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Runs tasks posted during startup so that the widgets on the default screen exist before
		// the test looks for them.
		ShadowLooper.idleMainLooper();
		return launcher;
	}

	/** The view of the given type on the default screen. */
	private static <T extends View> T widget(Launcher launcher, Class<T> type) {
		// Screen index 1 is the one the launcher opens on; only the view's own type counts here,
		// and the first match is returned.
		ViewGroup screen = (ViewGroup) launcher.getWorkspace().getChildAt(1);
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (type.isInstance(screen.getChildAt(i))) {
				return type.cast(screen.getChildAt(i));
			}
		}
		return null;
	}

	private Intent lastApply() {
		Intent last = null;
		// Walks every broadcast sent so far and keeps the last theme-apply one. It returns null if
		// none was sent.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (Globel.INTENT_THEME_APPLY.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/** Robolectric has no search UI: this records what reaches the system's search. */
	@Implements(SearchManager.class)
	public static class RecordingSearchManager extends ShadowSearchManager {
		/**
		 * Static and shared by every test that installs this shadow; each test clears it before
		 * use.
		 */
		static final List<String> searches = new ArrayList<String>();

		@Implementation
		protected void startSearch(String query, boolean select, ComponentName activity, Bundle data, boolean global) {
			// Records each call as "query,global", e.g. "null,true" for an empty global search.
			searches.add(query + "," + global);
		}
	}

	@Test
	@Config(shadows = RecordingSearchManager.class)
	public void searchWidgetAsksTheLauncherForSearch() {
		Launcher launcher = start();
		Search search = widget(launcher, Search.class);
		// Cleared after start, so only the click below can add an entry.
		RecordingSearchManager.searches.clear();
		search.performClick();
		assertEquals("[null,true]", RecordingSearchManager.searches.toString());

		// The voice button starts a web search recognizer rather than the search manager.
		search.findViewById(R.id.search_voice_btn).performClick();
		assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, shadowOf(launcher).getNextStartedActivity().getAction());
	}

	private static int icon(View toggle, int id) {
		// Reads the resource id the icon's drawable was created from, so each state is checked by
		// its drawable resource.
		return shadowOf(((ImageView) toggle.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void toggleWidgetSwitchesPrefsAndIcons() throws Exception {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		Launcher launcher = controller.get();
		Toggle toggle = widget(launcher, Toggle.class);
		// With the click effect off, this button opens ClickEffectDialog. Once an effect id is set
		// it shows click_on, and a click turns the effect off (id 0) and broadcasts a theme apply
		// of type 1.
		toggle.findViewById(R.id.click).performClick();
		assertEquals(ClickEffectDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ThemeManager.setClickEffectId(app, 2);
		assertEquals(R.drawable.click_on, icon(toggle, R.id.click));
		toggle.findViewById(R.id.click).performClick();
		assertEquals(0, ThemeManager.getClickEffectId(app));
		assertEquals(1, lastApply().getIntExtra("type", 0));

		toggle.findViewById(R.id.rotate).performClick();
		assertFalse(ThemeManager.isAutoOrientation(app));
		assertEquals(TranslucentBlur.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The orientation choice is applied when the launcher resumes, so pause and resume are
		// needed before the check.
		controller.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, launcher.getRequestedOrientation());
		toggle.findViewById(R.id.shake).performClick();
		assertTrue(ThemeManager.getSensorConfig(app).on_off);
		toggle.findViewById(R.id.shortcut_menu).performClick();
		assertFalse(ThemeManager.isShortcutMenuOpen(app));
		assertEquals(R.drawable.rotate_off, icon(toggle, R.id.rotate));
		assertEquals(R.drawable.shake_on, icon(toggle, R.id.shake));
		assertEquals(R.drawable.shortcut_manager_off, icon(toggle, R.id.shortcut_menu));
		toggle.findViewById(R.id.next_theme).performClick();
		// The next-theme apply (type 4) arrives off the test thread, so this waits up to 50 * 100
		// ms = 5 s for it.
		for (int i = 0; i < 50 && lastApply().getIntExtra("type", 0) != 4; i++) {
			Thread.sleep(100);
		}
		assertEquals("0", lastApply().getStringExtra("themeId"));
	}

	@Test
	public void shakeSwitchesTheThemeWhileTheHomeScreenShows() throws Exception {
		PandaTheme other = new PandaTheme(app);
		other.setThemeID("shake1");
		other.setThemeName("Shake");
		// save returns 1 once the extra theme is stored, so shaking has a theme to switch to.
		assertEquals(1, other.save());
		config.edit().putBoolean("sensor_on_off", true).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before start, so the launcher finds it when it registers for
		// readings.
		shadowOf(sensors).addSensor(accelerometer);
		start();
		// the first reading, a phone at rest, only sets the baseline
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.8f }).setTimestamp(1).build());
		ShadowLooper.idleMainLooper();
		assertEquals(null, lastApply());
		// readings closer than 100 ms to the last one are dropped
		Thread.sleep(150);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 30 }).setTimestamp(2).build());
		ShadowLooper.idleMainLooper();
		Intent apply = lastApply();
		assertEquals(4, apply.getIntExtra("type", 0));
		assertEquals("shake1", apply.getStringExtra("themeId"));
		// Restores the default theme, so the theme saved here does not leak into other tests.
		ThemeManager.setDefaultTheme();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void clockDrawsTheThemeDial() {
		Launcher launcher = start();
		MyAnalogClock clock = widget(launcher, MyAnalogClock.class);
		PandaTheme theme = ThemeManager.getCurrentTheme();
		theme.getWrapper().putKeyDrawable("clock_dial", new ColorDrawable(Color.RED));
		clock.applyTheme(theme);
		// The key is cleared after applyTheme, so the red seen below must come from the drawable
		// the clock already took.
		theme.getWrapper().putKeyDrawable("clock_dial", null);
		clock.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		clock.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(2, 2));
	}

	@Test
	public void clickEffectChosenInTheDialogShowsOnTouch() {
		Launcher launcher = start();
		// A separate ClickEffectDialog activity; choosing row 2 stores effect id 2 for the running
		// launcher to use.
		ListView list = Robolectric.buildActivity(ClickEffectDialog.class).setup().get().getListView();
		list.performItemClick(null, 2, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(2, ThemeManager.getClickEffectId(app));
		DragLayer layer = (DragLayer) launcher.findViewById(R.id.drag_layer);
		long t = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		ShadowLooper.idleMainLooper();
		// A touch down on the drag layer with an effect chosen starts its click monitor.
		assertTrue(layer.clickMonitor.isRunning());
	}

	/** A circle that follows a finished one must not skip the frame the finished one is dropped in. */
	@Test
	public void circleEffectStepsEveryCircleEachFrame() {
		// The first circle is stepped five times before the second is added. Six more steps must
		// finish both, leaving no circle.
		ClickCircleEffect effect = new ClickCircleEffect();
		effect.addClick(1, 1);
		for (int i = 0; i < 5; i++) {
			effect.dealModel();
		}
		effect.addClick(2, 2);
		for (int i = 0; i < 6; i++) {
			effect.dealModel();
		}
		assertEquals(0, effect.getClickSize());
	}

	@Test
	public void welcomeDialogOnFirstRunLeadsToTheThemeManager() {
		config.edit().remove("first_welcome").commit();
		Launcher launcher = start();
		// The dialog shown during startup because the first_welcome key was removed.
		WelcomeDialog dialog = (WelcomeDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.welcome_list);
		// Choosing the first entry closes the dialog and opens the theme module's MainActivity.
		list.performItemClick(null, 0, 0);
		assertFalse(dialog.isShowing());
		assertEquals("com.nd.android.pandahome.theme.view.MainActivity",
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	private static String nextRequest() throws InterruptedException {
		// Waits up to 100 * 100 ms = 10 s for a request and returns the oldest one. If none came,
		// remove(0) throws and the test fails.
		for (int i = 0; i < 100 && StatisticsServer.received.isEmpty(); i++) {
			Thread.sleep(100);
		}
		return StatisticsServer.received.remove(0);
	}

	@Test
	public void usageCountsReachTheStatisticsServer() throws Exception {
		StatisticsServer.start();
		StatisticsServer.received.clear();
		Launcher launcher = start();
		String first = nextRequest();
		// The first report's path starts with "/ro." and contains "ro.product.model@".
		assertTrue(first, first.startsWith("/ro.") && first.contains("ro.product.model@"));
		// Captures the drawer count written as "|drawer@<digits>" in a report.
		Pattern drawer = Pattern.compile("\\|drawer@(\\d+)");
		Matcher before = drawer.matcher(first);
		assertTrue(first, before.find());
		// Opening the drawer once and starting a new launcher must send a report whose drawer
		// count is one higher.
		launcher.findViewById(R.id.all_apps_handle).performClick();
		start();
		Matcher after = drawer.matcher(nextRequest());
		assertTrue(after.find());
		assertEquals(Integer.parseInt(before.group(1)) + 1, Integer.parseInt(after.group(1)));
		StatisticsServer.stop();
	}

	@Test
	public void quickMenuOnADesktopApp() {
		ComponentName cn = new ComponentName("quick.app", "quick.app.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
		ApplicationInfo info = new ApplicationInfo();
		info.setActivity(cn, 0);
		info.title = "Quick";
		app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null).close();
		LauncherModel.addItemToDatabase(app, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, 3, 2, false);
		Launcher launcher = start();
		ViewGroup screen = (ViewGroup) launcher.getWorkspace().getChildAt(1);
		View icon = null;
		// Keeps the last child tagged ApplicationInfo, which is the "quick.app" icon added above.
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i).getTag() instanceof ApplicationInfo) {
				icon = screen.getChildAt(i);
			}
		}
		ShadowWindowManagerImpl windows = Shadow.extract(launcher.getWindowManager());
		// Parallel arrays: for each button, the action of the activity it must start, or null
		// where no action is checked.
		int[] buttons = { R.id.uninstall, R.id.details, R.id.change_icon_and_name, R.id.close, R.id.delete };
		String[] started = { Intent.ACTION_DELETE, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, null, null, null };
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(icon.performLongClick());
			// Each long click opens the quick menu as the newest view in the window manager; every
			// button press must remove it.
			View menu = windows.getViews().get(windows.getViews().size() - 1);
			menu.findViewById(buttons[i]).performClick();
			assertFalse(windows.getViews().contains(menu));
			// Taken on every pass, so the check on the next pass never sees an intent from an
			// earlier button.
			Intent next = shadowOf(launcher).getNextStartedActivity();
			if (started[i] != null) {
				assertEquals(started[i], next.getAction());
				// Uninstall and details both carry the package as a "package:" style URI whose
				// scheme-specific part is "quick.app".
				assertEquals("quick.app", next.getData().getSchemeSpecificPart());
			} else if (buttons[i] == R.id.change_icon_and_name) {
				assertEquals("com.nd.android.pandahome.theme.view.DefaultSetActivity", next.getComponent().getClassName());
				assertEquals(ThemeManager.getCurrentTheme().getThemeID(), next.getStringExtra("themeId"));
			}
		}
		// The last button, delete, takes the icon off the screen and removes its row from the
		// database.
		assertEquals(null, icon.getParent());
		Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "intent LIKE ?",
				new String[] { "%quick.app%" }, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
