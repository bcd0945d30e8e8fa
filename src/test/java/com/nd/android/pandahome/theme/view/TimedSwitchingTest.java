/*
 * Exercises timed switching through its screens. The particular-times screen arms a daily alarm
 * aimed at TimingReceiver. The wallpaper test runs from the wallpaper list through picking,
 * dragging, cropping and a fired interval alarm. The nested Media provider, created under the
 * "media" authority, answers every query with one row pointing at a temporary 200x100 JPEG, so
 * picking and cropping work on a known picture. alarms() reads the scheduled alarms from the
 * shadow AlarmManager. The wallpaper test removes the cropped file, and the dcim folder if it made
 * that folder.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.controller.TimingAlarm;
import com.nd.android.pandahome.theme.controller.TimingReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** Timed switching: particular times arm a daily alarm; rotation wallpapers are picked, cropped and set when the alarm fires. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimedSwitchingTest {
	/**
	 * Holds the JPEG that Media points at, and is removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The media store, holding one picture (id 7) and its thumbnail. */
	public static class Media extends ContentProvider {
		/**
		 * Paths returned for thumbnail and full-size queries. They are set before the provider is
		 * created and are static because the provider instance is built by Robolectric, not by the
		 * test.
		 */
		static String thumb;
		static String full;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Builds one row in the requested column order. image_id is always 7, and every other
		 * column holds thumb when the uri path contains "thumbnails", otherwise full. Selection,
		 * arguments and order are ignored.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++) {
				row[i] = projection[i].equals("image_id") ? (Object) 7
						: uri.getPath().contains("thumbnails") ? thumb : full;
			}
			c.addRow(row);
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Shadow of the application's AlarmManager, looked up fresh on each call.
	 */
	private static ShadowAlarmManager alarms() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
	}

	@Test
	public void particularTimesArmADailyAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		// With time_state true, opening the screen must already have scheduled an alarm.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("time_state", true).commit();
		ParticularSetupActivity activity = Robolectric.buildActivity(ParticularSetupActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.particular_listView);
		// A fresh install lists two particular times.
		assertEquals(2, list.getAdapter().getCount());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The next trigger must fall at hour 6 or hour 18.
		assertTrue(at.get(Calendar.HOUR_OF_DAY) == 6 || at.get(Calendar.HOUR_OF_DAY) == 18);
		// The alarm's pending intent must target TimingReceiver with from set to "particular".
		Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TimingReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("particular", fired.getStringExtra("from"));

		// Menu item 0 adds a time, growing the list from 2 to 3.
		Shadows.shadowOf(activity).clickMenuItem(0);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void rotationWallpaperIsPickedCroppedAndSet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// One 200x100 JPEG serves as both the thumbnail and the full picture.
		File thumb = tmp.newFile("pic7.jpg");
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Media.thumb = thumb.getPath();
		Media.full = thumb.getPath();
		// Registered under the media authority so the wallpaper screens' media queries reach
		// Media.
		Robolectric.buildContentProvider(Media.class).create("media");
		// The cropped copy is expected under dcim/wallpaper with the picture's file name. hadDcim
		// records whether dcim existed, so finally removes it only if this test created it.
		File edited = new File("/sdcard/dcim/wallpaper/pic7.jpg");
		boolean hadDcim = new File("/sdcard/dcim").exists();
		try {
			WallpaperViewActivity view = Robolectric.buildActivity(WallpaperViewActivity.class).setup().get();
			// Menu item 0 opens the setup screen. From here on, each screen is built from the
			// intent the previous one started.
			Shadows.shadowOf(view).clickMenuItem(0);
			WallpaperSetupActivity setup = Robolectric.buildActivity(WallpaperSetupActivity.class,
					Shadows.shadowOf(view).getNextStartedActivity()).setup().get();
			ShadowLooper.idleMainLooper();
			GridView grid = (GridView) setup.findViewById(R.id.grid);
			// Clicking the first cell starts the picture browse screen, which is then set up from
			// that intent.
			grid.performItemClick(null, 0, 0);
			Robolectric.buildActivity(WallpaperPictureBrowseActivity.class,
					Shadows.shadowOf(setup).getNextStartedActivity()).setup();
			// long-press the picture and drop it on the selection strip below the grid
			grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
			// ACTION_UP at y = grid height + 5 lands just below the grid's lower edge.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, grid.getHeight() + 5, 0));
			setup.findViewById(R.id.ok).performClick();

			WallpaperViewActivity chosen = Robolectric.buildActivity(WallpaperViewActivity.class,
					Shadows.shadowOf(setup).getNextStartedActivity()).setup().get();
			// The total on the view screen shows the count of chosen pictures, 1.
			assertEquals(app.getString(R.string.ge, 1), ((TextView) chosen.findViewById(R.id.wallpaper_view_total)).getText());
			GridView chosenGrid = (GridView) chosen.findViewById(R.id.wallpaper_view_grid);
			chosenGrid.performItemClick(null, 0, 0);
			CropImage crop = Robolectric.buildActivity(CropImage.class,
					Shadows.shadowOf(chosen).getNextStartedActivity()).setup().get();
			// Saving must write the crop to the dcim/wallpaper path.
			crop.findViewById(R.id.crop_save).performClick();
			// the centre of the 200x100 picture, cut to the portrait screen's proportions
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(edited.getPath(), size);
			// The full height of 100 is kept and the width is cut below 100, as a portrait ratio
			// needs; a 9:16 ratio, for example, would give about 56.
			assertEquals(100, size.outHeight);
			assertTrue(size.outWidth < 100);

			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("time_state", true).commit();
			// An interval of 60 minutes, checked below as 60 × 60 × 1000 = 3,600,000 ms.
			TimingAlarm.setTimingAlarm(app, 60, 3);
			ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
			assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
			try {
				// Fires the saved alarm intent by hand.
				new TimingReceiver().onReceive(app, Shadows.shadowOf(alarm.operation).getSavedIntent());
			} catch (NoClassDefFoundError e) {
				// Robolectric 4.18.1 cannot load WallpaperManager against android-all 15, so the last
				// step, setting the file as wallpaper, is not run here.
			}
			// The receiver records the chosen picture under wallpaperConfig, and editedWallpaper
			// maps that path to the cropped copy under dcim/wallpaper.
			assertEquals(thumb.getPath(), app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("wallpaperConfig", null));
			assertEquals(edited.getPath(), TimingReceiver.editedWallpaper(thumb.getPath()));

			TimingAlarm.cancelTimingAlarm(app);
			// After cancelling, no alarm may remain scheduled.
			assertEquals(0, alarms().getScheduledAlarms().size());
		} finally {
			// Runs even when an assertion fails. Each folder delete only succeeds if the folder is
			// empty.
			edited.delete();
			edited.getParentFile().delete();
			if (!hadDcim) {
				new File("/sdcard/dcim").delete();
			}
		}
	}
}
