/*
 * Runs the app's background services, receivers and worker threads under Robolectric and checks
 * what they leave behind: database rows, the "config" and "stat" preferences, files under /sdcard,
 * notifications, toasts, started intents and requests that StatServer records. setUp points the
 * global context and the theme environment at the application. cleanUp stops StatServer and
 * deletes the paths in MADE. Work done on other threads is awaited by polling with until or
 * request, and posts to the main looper are run by idling the looper inside the polled condition.
 */
package com.nd.android.pandahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.nd.android.pandahome.external.CheckThirdThemes;
import com.nd.android.pandahome.external.ThemeManageReceiver;
import com.nd.android.pandahome.external.UpgradeThemeThread;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.lockscreen.LockUtil;
import com.nd.android.pandahome.sys.SendStatTask1;
import com.nd.android.pandahome.sys.SystemService;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.ThemeTestEnv;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.view.IconSelectActivity;
import com.nd.android.pandahome.update.ServerRequestService;
import com.nd.android.pandahome.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StatServer;

/** The background services and receivers, each started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** What the tests make; the folders above them up to /sdcard (the device's, made by the build), and the service's empty ones, go when empty. */
	private static final String[] MADE = { "/sdcard/PandaHome/Themes/upgrade_test",
			"/sdcard/PandaHome/Themes/svc_install", "/sdcard/PandaHome/Themes/svc_manage",
			"/sdcard/PandaHome/Themes/svc_manage2", "/sdcard/nd/theme/addsetheme.s", "/sdcard/nd/theme/deltheme.s",
			"/sdcard/PandaHome/Pictures/svc_manage2.b", "/sdcard/PandaHome/Pictures",
			"/sdcard/PandaHome/Packages" };

	@Before
	public void setUp() throws Exception {
		Globel.setContext(app);
		ThemeTestEnv.use(app);
	}

	@After
	public void cleanUp() {
		StatServer.stop();
		for (String path : MADE) {
			delete(new File(path));
		}
	}

	/**
	 * Only folders whose name starts with "svc_" or "upgrade_" are emptied first, and only one
	 * level deep. Any other path must already be a file or an empty folder.
	 */
	private static void delete(File f) {
		File[] files = f.getName().startsWith("svc_") || f.getName().startsWith("upgrade_") ? f.listFiles() : null;
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		// Deletes the path, then each parent in turn. It stops at /sdcard, at the first delete
		// that fails (a folder that is not empty, or a path that is absent), or at the top. For
		// example, "/sdcard/nd/theme/deltheme.s" removes the file, then theme and nd if nothing
		// else is left in them.
		for (File d = f; d != null && !d.getPath().equals("/sdcard") && d.delete(); d = d.getParentFile()) {
		}
	}

	/** A theme package holding just its panda_theme.xml (theme id "name/t"). */
	private String apt(String name) throws Exception {
		// The package is a zip in the app's cache folder with a single entry. The file name
		// becomes part of the theme id the tests expect, as in "svc_install/t".
		File f = new File(app.getCacheDir(), name + ".apt");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("panda_theme.xml"));
			z.write("<theme themeId=\"t\" name=\"Job\" en_name=\"Job\" ver=\"1.0\"/>".getBytes());
		}
		return f.getPath();
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), then asserts once more, so a condition
	 * that never holds fails the test instead of hanging. Any side effect in the supplier, such as
	 * idling the main looper, runs on every poll.
	 */
	private void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Delivers a broadcast as Android does: to the receivers that the manifest declares for it. */
	private void broadcast(Intent intent) throws Exception {
		// Exactly one manifest receiver must match the intent. It is created by reflection through
		// its no-argument constructor and called on the test thread, so anything it hands to other
		// threads still has to be awaited.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
	}

	/** Polls the replacement server for a request on the path (the clients wait 25-30 s first). */
	private String request(String path) throws InterruptedException {
		// 90 polls 500 ms apart allow about 45 s, which covers the clients' wait. Returns the
		// first recorded request that starts with the path, so the caller gets the path together
		// with its query.
		for (int i = 0; i < 90; i++) {
			for (String r : StatServer.received) {
				if (r.startsWith(path)) {
					return r;
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no request to " + path);
	}

	@Test
	public void firstStartScansThemesWhileTheWaitScreenShowsThenRecordsThePrefs() throws Exception {
		// A lock-screen package, a third-party theme activity that answers the theme intent, and a
		// Theme row for a package that is not installed. The scan should add the second and drop
		// the third.
		LockUtil.setLock(app, "com.example.lock");
		ComponentName skin = new ComponentName("com.example.skin", "com.example.skin.Theme");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(skin);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(skin, new IntentFilter("com.nd.android.pandahome.theme"));
		new DBUtil(app).execSQL("insert into Theme (ID, NAME, EN_NAME, Version) values ('com.example.gone', 'g', 'g', 'aHome')");

		// create() runs onCreate only, so the folders and the lock broadcast checked next must
		// come from onCreate, before startCommand is called.
		ServiceController<LauncherService> service = Robolectric.buildService(LauncherService.class,
				new Intent(app, LauncherService.class).putExtra("type", LauncherService.TYPE_FIRST_STARTUP)).create();
		assertTrue(new File(Globel.PACKAPGES_HOME).isDirectory() && new File(Globel.PICTURES_HOME).isDirectory());
		Intent lock = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.example.lock", lock.getStringExtra("_pack"));
		// The wait screen is opened with the same code before the command starts the work it waits
		// for.
		ActivityController<WaitActivity> wait = Robolectric.buildActivity(WaitActivity.class,
				new Intent(app, WaitActivity.class).putExtra("code", LauncherService.TYPE_FIRST_STARTUP)).setup();
		service.startCommand(0, 1);

		until(() -> app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("FirstDate", null) != null);
		// Waiting for CheckThirdThemes to stop as well as for the new row makes the removal check
		// that follows see the finished scan.
		until(() -> ThemeManager.isThemeIdExist(app, "com.example.skin") && !CheckThirdThemes.isRunning());
		assertFalse(ThemeManager.isThemeIdExist(app, "com.example.gone"));
		assertEquals(Globel.THEME_VER, app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ThemeVersion", null));
		// The wait screen is finished through a post to the main looper, so the looper is idled on
		// every poll; the result code it finishes with must be 102.
		until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return wait.get().isFinishing();
		});
		assertEquals(102, shadowOf(wait.get()).getResultCode());
		// a sticky restart hands onStart a null intent
		service.withIntent(null).startCommand(0, 2);
	}

	@Test
	public void rescanWithoutSdCardToastsFromItsWorkerThread() throws Exception {
		ComponentName apk = new ComponentName("com.example.apktheme", "com.example.apktheme.Theme");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(apk);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(apk, new IntentFilter(Globel.INTENT_APK_THEME));
		// External storage is reported as removed, and the apk-theme activity gives the rescan
		// something to look at.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		new DBUtil(app).query("select * from DOWN_LOG").close(); // made by the home screen's start, before both scans open it
		Robolectric.buildService(LauncherService.class, new Intent(app, LauncherService.class)
				.putExtra("type", LauncherService.TYPE_MANAGE_START)).create().startCommand(0, 1);
		// The toast comes from the worker thread through the main looper, so the looper is idled
		// on each poll until a toast exists.
		until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return ShadowToast.getTextOfLatestToast() != null;
		});
		assertEquals(app.getString(R.string.apk_not_found_sdcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installBroadcastInstallsAndAppliesTheTheme() throws Exception {
		broadcast(new Intent("com.nd.android.pandadesktop.install_theme").putExtra("path", apt("svc_install"))
				.putExtra("type", "1"));
		// The theme row appears first; the notification is posted through the main looper and
		// needs idling. With type "1" the installed theme also becomes the current theme, as the
		// last assertion checks.
		until(() -> ThemeManager.isThemeIdExist(app, "svc_install/t"));
		until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty();
		});
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.install_success), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("svc_install/t", ThemeManager.getCurrentTheme().getThemeID());
	}

	@Test
	public void manageBroadcastAddsAndAppliesThenDeletesWithResultFiles() throws Exception {
		// -1 is the value that destroying the Launcher leaves (see StartTest); with it, applying
		// the theme must start the Launcher activity, as checked below.
		Launcher.isLauncherStart = -1;
		broadcast(new Intent(ThemeManageReceiver.BROADCAST_NAME).putExtra("type", 4).putExtra("path", apt("svc_manage")));
		File added = new File("/sdcard/nd/theme/addsetheme.s");
		// Type 4 adds the theme from "path" and applies it; the addsetheme.s result file holds the
		// new theme's id.
		until(added::exists);
		assertEquals("svc_manage/t", new String(Files.readAllBytes(added.toPath())));
		assertEquals("svc_manage/t", ThemeManager.getCurrentTheme().getThemeID());
		assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// pictures start with their theme's folder name; svc_manage2 is kept
		ThemeLoader.getInstance().loaderThemeZip(apt("svc_manage2")).save();
		// One picture is named after the folder of the theme to be deleted, and one (MADE[6])
		// after the kept theme.
		File picture = new File("/sdcard/PandaHome/Pictures/svc_manage.b");
		picture.getParentFile().mkdirs();
		picture.createNewFile();
		new File(MADE[6]).createNewFile();
		// Type 2 deletes by "themeId"; the deltheme.s file marks that the work is done.
		broadcast(new Intent(ThemeManageReceiver.BROADCAST_NAME).putExtra("type", 2).putExtra("themeId", "svc_manage/t"));
		until(new File("/sdcard/nd/theme/deltheme.s")::exists);
		assertFalse(ThemeManager.isThemeIdExist(app, "svc_manage/t"));
		assertFalse(new File(MADE[2]).exists());
		// svc_manage2.b also begins with the text "svc_manage" yet must survive, so the deletion
		// cannot match pictures on a bare string prefix.
		assertFalse(picture.exists());
		assertTrue(new File(MADE[6]).exists());
	}

	@Test
	public void upgradeRenamesThemeFilesAndRewritesTheirPaths() throws Exception {
		File themes = new File(MADE[0]);
		themes.mkdirs();
		new File(themes, "icon.png").createNewFile();
		new File(themes, "wall.jpg").createNewFile();
		// a folder in the way keeps stuck.png from being renamed
		new File(themes, "stuck.png").createNewFile();
		// The folder named stuck.a blocks renaming stuck.png to that name, so the first run has
		// one failed rename.
		new File(themes, "stuck.a").mkdir();
		DBUtil db = new DBUtil(app);
		// The stored path uses the PandaDesktop folder and the .jpg name; the run must rewrite it
		// to the PandaHome folder and the renamed file.
		db.execSQL("insert into KeyConfig (ThemeID, AppID, ICON) values ('u', 'a', '/sdcard/PandaDesktop/Themes/upgrade_test/wall.jpg')");
		// One-element array so the callback lambda can hand the bundle back to the test thread.
		final Bundle[] result = new Bundle[1];
		// Run 0 has the blocking folder in place, and run 1 is made after it has been removed.
		for (int run = 0; run < 2; run++) {
			UpgradeThemeThread t = new UpgradeThemeThread(app, "1.1");
			t.setCallBack((src, ver, bundle) -> result[0] = bundle);
			t.start();
			// join makes the callback's bundle visible before result[0] is read.
			t.join();
			// With one rename failed, RENAME_RESULT is "0" and ThemeVersion stays unset. The
			// KeyConfig row still gets its new path, and the blocking folder is then removed for
			// the second run.
			if (run == 0) {
				// the renamed files' paths are rewritten, and the version waits for the next start
				assertEquals("0", result[0].getString(UpgradeThemeThread.RENAME_RESULT));
				assertEquals(null, app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ThemeVersion", null));
				Cursor c = db.query("select ICON from KeyConfig where ThemeID='u'");
				c.moveToFirst();
				assertEquals("/sdcard/PandaHome/Themes/upgrade_test/wall.b", c.getString(0));
				c.close();
				new File(themes, "stuck.a").delete();
			}
		}
		db.close();

		// As the checks show, .png files become .a and .jpg files become .b; stuck.png, now free
		// to move, becomes the file stuck.a.
		assertTrue(new File(themes, "icon.a").exists() && new File(themes, "wall.b").exists());
		assertTrue(new File(themes, "stuck.a").isFile());
		assertEquals("1", result[0].getString(UpgradeThemeThread.RENAME_RESULT));
		assertEquals("1", result[0].getString(UpgradeThemeThread.SQL_RESULT));
		assertEquals("1.1", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ThemeVersion", null));
	}

	@Test
	public void bootStartsTheUserStatReportAndTheUpdateCheckAnswers() throws Exception {
		// The server must be running before the report is sent.
		StatServer.start();
		// The boot receiver only starts ServerRequestService, and Robolectric records that start
		// without running it, so the test builds and starts the service with the recorded intent.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServerRequestService.USER_STAT, started.getAction());
		Robolectric.buildService(ServerRequestService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		// The query must carry the channel from app_chl followed by "&sign=".
		String report = request("/userstat?");
		assertTrue(report, report.contains("chl=" + app.getString(R.string.app_chl) + "&sign="));
		// lastUserStat stays at the default -1 until the report has been handled.
		until(() -> app.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("lastUserStat", -1) > 0);

		ServiceController<ServerRequestService> update = Robolectric.buildService(ServerRequestService.class,
				new Intent(app, ServerRequestService.class).setAction(ServerRequestService.SOFT_UPDATE));
		// The toast is checked right after startCommand with no wait, so the update check must
		// show it before startCommand returns.
		update.create().startCommand(0, 2);
		assertEquals(app.getString(R.string.not_found_new_version), ShadowToast.getTextOfLatestToast());
		// a sticky restart hands onStart a null intent
		update.withIntent(null).startCommand(0, 3);
	}

	@Test
	public void screenCountsGoOutInTheDailyReport() throws Exception {
		StatServer.start();
		// Opening the screen records a count for it, which SendStatTask1 then sends.
		Robolectric.buildActivity(IconSelectActivity.class).setup();
		new SendStatTask1(app).execute(1);

		String report = request("/app/receive");
		// Each screen is keyed in the report as "a_" plus the hash code of the activity's class
		// name, followed by "@".
		assertTrue(report, report.contains("a_" + IconSelectActivity.class.getName().hashCode() + "@"));
		// After sending, stat_date holds today's short date and the "stat" preferences are
		// emptied.
		until(() -> app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("stat_date", null) != null);
		assertEquals(DateUtil.getStringDateShort(), app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("stat_date", null));
		until(() -> app.getSharedPreferences("stat", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void freeMemoryBroadcastRestartsEmptyProcesses() {
		// A single running process, marked IMPORTANCE_EMPTY, is all the activity manager reports.
		ActivityManager.RunningAppProcessInfo empty = new ActivityManager.RunningAppProcessInfo();
		empty.processName = "com.example.idle:background";
		empty.pkgList = new String[] { "com.example.idle" };
		empty.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(empty));
		ServiceController<SystemService> service = Robolectric.buildService(SystemService.class).create();

		// sendBroadcast reaches receivers registered at run time (here by the created service),
		// unlike broadcast(), which uses the manifest. Idling the looper delivers it, and the
		// empty process's package must then be the shadow's background package.
		app.sendBroadcast(new Intent(SystemService.ACTION_FREE_MEMORY).putExtra("type", SystemService.TYPE_FREE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.idle", shadowOf(am).getBackgroundPackage());
		service.destroy();
	}
}
