package com.nd.android.pandahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.nd.android.pandahome.external.UpgradeThemeThread;
import com.nd.android.pandahome.sys.SendStatTask1;
import com.nd.android.pandahome.sys.SystemService;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.view.IconSelectActivity;
import com.nd.android.pandahome.update.ServerRequestService;
import com.nd.android.pandahome.util.DateUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StatServer;

/** The background services and receivers, each started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File themes = new File("/sdcard/PandaHome/Themes/upgrade_test");

	@After
	public void cleanUp() {
		StatServer.stop();
		for (File f : themes.listFiles() == null ? new File[0] : themes.listFiles()) {
			f.delete();
		}
		// then the folders above it, where this run made them (delete leaves a non-empty one)
		for (File d = themes; d != null; d = d.getParentFile()) {
			d.delete();
		}
	}

	/** Delivers a broadcast as Android does: to the receivers that the manifest declares for it. */
	private void broadcast(Intent intent) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
	}

	/** Polls the replacement server for a request on the path (the clients wait 25-30 s first). */
	private String request(String path) throws InterruptedException {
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
	public void upgradeRenamesThemeFilesAndRewritesTheirPaths() throws Exception {
		themes.mkdirs();
		new File(themes, "icon.png").createNewFile();
		new File(themes, "wall.jpg").createNewFile();
		DBUtil db = new DBUtil(app);
		db.execSQL("insert into KeyConfig (ThemeID, AppID, ICON) values ('u', 'a', '/sdcard/PandaDesktop/Themes/upgrade_test/wall.jpg')");
		final Bundle[] result = new Bundle[1];
		UpgradeThemeThread t = new UpgradeThemeThread(app, "1.1");
		t.setCallBack((src, ver, bundle) -> result[0] = bundle);
		t.start();
		t.join();

		assertTrue(new File(themes, "icon.a").exists() && new File(themes, "wall.b").exists());
		Cursor c = db.query("select ICON from KeyConfig where ThemeID='u'");
		c.moveToFirst();
		assertEquals("/sdcard/PandaHome/Themes/upgrade_test/wall.b", c.getString(0));
		c.close();
		db.close();
		assertEquals("1", result[0].getString(UpgradeThemeThread.SQL_RESULT));
		assertEquals("1.1", app.getSharedPreferences("config", 0).getString("ThemeVersion", null));
	}

	@Test
	public void bootStartsTheUserStatReportAndTheUpdateCheckAnswers() throws Exception {
		StatServer.start();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServerRequestService.USER_STAT, started.getAction());
		Robolectric.buildService(ServerRequestService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		String report = request("/userstat?");
		assertTrue(report, report.contains("chl=" + app.getString(R.string.app_chl) + "&sign="));
		for (int i = 0; i < 20 && app.getSharedPreferences("config", 0).getLong("lastUserStat", -1) < 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(app.getSharedPreferences("config", 0).getLong("lastUserStat", -1) > 0);

		ServiceController<ServerRequestService> update = Robolectric.buildService(ServerRequestService.class,
				new Intent(app, ServerRequestService.class).setAction(ServerRequestService.SOFT_UPDATE));
		update.create().startCommand(0, 2);
		assertEquals(app.getString(R.string.not_found_new_version), ShadowToast.getTextOfLatestToast());
		// a sticky restart hands onStart a null intent
		update.withIntent(null).startCommand(0, 3);
	}

	@Test
	public void screenCountsGoOutInTheDailyReport() throws Exception {
		StatServer.start();
		Robolectric.buildActivity(IconSelectActivity.class).setup();
		new SendStatTask1(app).execute(1);

		String report = request("/app/receive");
		assertTrue(report, report.contains("a_" + IconSelectActivity.class.getName().hashCode() + "@"));
		for (int i = 0; i < 20 && app.getSharedPreferences("config", 0).getString("stat_date", null) == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(DateUtil.getStringDateShort(), app.getSharedPreferences("config", 0).getString("stat_date", null));
		assertTrue(app.getSharedPreferences("stat", 0).getAll().isEmpty());
	}

	@Test
	public void freeMemoryBroadcastRestartsEmptyProcesses() {
		ActivityManager.RunningAppProcessInfo empty = new ActivityManager.RunningAppProcessInfo();
		empty.processName = "com.example.idle";
		empty.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(empty));
		ServiceController<SystemService> service = Robolectric.buildService(SystemService.class).create();

		app.sendBroadcast(new Intent(SystemService.ACTION_FREE_MEMORY).putExtra("type", SystemService.TYPE_FREE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.idle", shadowOf(am).getBackgroundPackage());
		service.destroy();
	}
}
