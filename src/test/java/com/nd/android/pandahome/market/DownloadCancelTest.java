/*
 * Checks that cancelling DownloadService mid-run drops the queued themes, and that a later request
 * for one of them still downloads. A local ServerSocket accepts the first download but never
 * answers, which holds the other two in the queue when the cancel arrives. Closing that socket
 * lets the run end. The waits read the service's static counters and inDownList.
 */
package com.nd.android.pandahome.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.provider.DBUtil;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ThemeServer;

/** Cancel drops the queued themes while one downloads; a later Save of one of them downloads it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCancelTest {
	private MarketFixture market;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		market = new MarketFixture(null, null);
	}

	@After
	public void tearDown() {
		market.close();
	}

	@Test
	public void themeDroppedByCancelDownloadsAgain() throws Exception {
		String queued = ThemeServer.MARKET + "apt/2.apt";
		// Port 0 picks a free port. The socket never replies, so the first download stays blocked
		// until it is closed.
		try (ServerSocket slow = new ServerSocket(0)) {
			Intent it = new Intent(app, DownloadService.class).putExtra("count", 3)
					.putExtra("url0", "http://localhost:" + slow.getLocalPort() + "/slow.apt").putExtra("id0", "slow")
					.putExtra("url1", ThemeServer.MARKET + "apt/1.apt").putExtra("id1", "1")
					.putExtra("url2", queued).putExtra("id2", "2");
			new File("/sdcard/PandaHome/Packages").mkdirs();
			Globel.setMContext(app);
			DBUtil db = new DBUtil(app); // data.db exists once the theme manager ran
			db.query("select * from DOWN_LOG").close();
			db.close();
			DownloadService service = Robolectric.buildService(DownloadService.class, it).create().startCommand(0, 1).get();
			// Without a timeout, accept would hang forever if the service never connected; with
			// it, accept throws after ten seconds.
			slow.setSoTimeout(10000);
			Socket running = slow.accept(); // the first download hangs here
			assertTrue(DownloadService.inDownList(queued));
			// Type 1 is the request the progress screen's Cancel button sends, as DownloadJobTest
			// checks.
			service.onStart(new Intent().putExtra("type", 1), 2); // Cancel on the progress screen
			running.close();
			// The test expects all three to count as failed: the stuck download once its socket is
			// closed, plus the two dropped from the queue.
			MarketFixture.waitFor(() -> DownloadService.count_fail == 3);
			assertFalse(DownloadService.inDownList(queued));

			// A fresh request holding only the dropped theme; count_installed reaching 1 shows it
			// was fetched again.
			service.onStart(new Intent().putExtra("count", 1).putExtra("url0", queued).putExtra("id0", "2"), 3);
			MarketFixture.waitFor(() -> DownloadService.count_installed == 1);
			assertTrue(new File("/sdcard/PandaHome/Packages/2.apt").exists());
		}
	}
}
