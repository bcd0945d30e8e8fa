/*
 * Runs one DownloadService job over four URLs of different kinds, then checks the results. The
 * results checked are the files in Packages, the DOWN_LOG rows, the Theme table, the list-refresh
 * broadcast and the installer intent. It then checks the progress screen's final title and its
 * Cancel request. Last, it checks that saving an already logged theme asks before it starts
 * another download. The service's static counters tell the test when the background work is done.
 * Worker results reach the views only through the main looper, which MarketFixture.waitFor idles.
 */
package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeDetailActivity;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.view.DownloadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ThemeServer;

/**
 * DownloadService fetches several URLs into Packages, installs the .apt packages (also one
 * behind the 91 Space .aspx redirect), hands the .apk to the installer, counts a broken package as
 * failed, logs DOWN_LOG and broadcasts the list refresh; DownloadingActivity shows it and cancels;
 * a second download of the same theme asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	private MarketFixture market;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		market = new MarketFixture(null, null);
		// A three-byte .apk and a plain-text zip are served beside the packages, so one download
		// goes to the installer and one fails to unpack as a theme.
		try (FileOutputStream out = new FileOutputStream(new File(market.dir, "tool.apk"))) {
			out.write("apk".getBytes());
		}
		try (FileOutputStream out = new FileOutputStream(new File(market.dir, "broken.zip"))) {
			out.write("not a theme".getBytes());
		}
	}

	@After
	public void tearDown() {
		market.close();
	}

	/**
	 * Returns the ThemeID logged for a download id, or null when DOWN_LOG has no such row. The id
	 * is pasted into the SQL, so it must not contain a quote.
	 */
	private String themeOf(DBUtil db, String id) {
		Cursor c = db.query("select ThemeID from DOWN_LOG where ID='" + id + "'");
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return r;
	}

	@Test
	public void downloadsInstallsAndLogs() throws Exception {
		Intent it = new Intent(app, DownloadService.class).putExtra("count", 4)
				.putExtra("url0", ThemeServer.MARKET + "apt/1.apt").putExtra("id0", "1")
				.putExtra("url1", ThemeServer.SPACE + "Service/Download.aspx?f_id=2").putExtra("id1", "91space_2")
				.putExtra("url2", ThemeServer.SPACE + "files/tool.apk").putExtra("id2", "tool")
				.putExtra("url3", ThemeServer.SPACE + "files/broken.zip").putExtra("id3", "broken");
		new File("/sdcard/PandaHome/Packages").mkdirs(); // made by LauncherService at start
		Globel.setMContext(app); // set by the theme manager's screens (BaseActivity) that lead here
		DBUtil db = new DBUtil(app); // data.db exists once the theme manager ran
		db.query("select * from DOWN_LOG").close();
		Robolectric.buildService(DownloadService.class, it).create().startCommand(0, 1);
		DownloadingActivity progress = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
		// Every URL ends either installed or failed, so the sum reaching 4 means the job is over.
		// The two packages and the .apk install, and broken.zip fails.
		MarketFixture.waitFor(() -> DownloadService.count_installed + DownloadService.count_fail == 4);
		assertEquals(3, DownloadService.count_installed);
		assertEquals(1, DownloadService.count_fail);
		MarketFixture.waitFor(() -> ((TextView) progress.findViewById(R.id.s_title)).getText().toString()
				.equals(progress.getString(R.string.down_task_done)));

		assertTrue(new File("/sdcard/PandaHome/Packages/2.apt").length() > 100); // the package, not the redirect page
		assertTrue(new File("/sdcard/PandaHome/Packages/tool.apk").exists());
		// The redirected download's ThemeID must name a Theme row titled Theme 1, the name the
		// fixture gives its second package.
		Cursor theme = db.query("select NAME from Theme where ID='" + themeOf(db, "91space_2") + "'");
		assertTrue(theme.moveToFirst());
		assertEquals("Theme 1", theme.getString(0));
		theme.close();
		assertNotNull(themeOf(db, "1"));
		// The .apk is logged with the ThemeID 99 the test expects, and the failed package leaves
		// no row at all.
		assertEquals("99", themeOf(db, "tool"));
		assertEquals(null, themeOf(db, "broken"));
		db.close();
		// The list-refresh broadcast may be anywhere among those sent, so the whole list is
		// searched.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "nd.panda.theme.list".equals(b.getAction())));
		Intent installer = shadowOf(app).getNextStartedActivity();
		// The newest started activity must be the installer for the .apk, marked by the
		// package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", installer.getType());

		progress.findViewById(R.id.btn_cancel).performClick();
		// Cancel restarts DownloadService with type 1 rather than stopping it directly.
		assertEquals(1, shadowOf(progress).getNextStartedService().getIntExtra("type", 0));

		ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
				new Intent().putExtra("id", 1)).setup().get();
		detail.findViewById(R.id.btn_save).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A theme already in DOWN_LOG first gets a dialog, and no service starts until its
		// positive button is pressed.
		assertEquals(null, shadowOf(detail).getNextStartedService());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirmation before the started service is read.
		ShadowLooper.idleMainLooper();
		assertEquals(ThemeServer.MARKET + "apt/1.apt", shadowOf(detail).getNextStartedService().getStringExtra("url0"));
	}
}
