/*
 * Runs the purchase-records flow end to end under Robolectric. It registers and signs in an
 * account, opens the account page's options menu, and builds the records page from the intent that
 * menu started. It then checks the URL the page's web view loads, the download service started
 * when a record link is intercepted, and that the back key needs two presses. The session id that
 * login leaves in SessionManage is part of the expected URL, so login must succeed before the page
 * is built.
 */
package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.nd.android.pandahome.R;
import com.nd.android.util.SystemConst;
import com.nd.android.util.U;
import com.nd.android.util.sessionmanage.PayDetailActivity;
import com.nd.android.util.sessionmanage.SessionManage;
import com.nd.android.util.sessionmanage.UserCenterActivity;
import com.nd.android.util.sessionmanage.UserSessionInfo;
import com.nd.android.util.sessionmanage.action.LoginAction;
import com.nd.android.util.sessionmanage.action.RegisterAction;
import com.nd.android.util.widget.WaitingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import stubserver.ThemeServer;

/** the account page's menu opens the purchase records for the signed-in account against the payment stand-in; tapping a record downloads it. */
@RunWith(RobolectricTestRunner.class)
public class PayDetailTest {
	private MarketFixture market;

	@Before
	public void setUp() throws Exception {
		// A new fixture is built before each test and closed after it in tearDown, so each test
		// starts from its own fixture.
		market = new MarketFixture(null, "3");
	}

	@After
	public void tearDown() {
		market.close();
	}

	@Test
	public void opensPurchaseRecords() throws Exception {
		U.setCtxForGetResString(RuntimeEnvironment.getApplication()); // as the theme manager's market menu does
		new RegisterAction().doAction(RuntimeEnvironment.getApplication(), new Object[] { "10000", "secret1" });
		UserSessionInfo info = new UserSessionInfo();
		info.setUserId("10000");
		info.setPassword("secret1");
		// A result code of 0 is what the test counts as a successful login.
		assertEquals(0, new LoginAction().doAction(RuntimeEnvironment.getApplication(), new Object[] { info }).getResultCode());

		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(center);
		// Only the first menu item is checked; its title must be the pay-detail string before it
		// is selected.
		center.onCreateOptionsMenu(menu);
		assertEquals(center.getString(R.string.menu_pay_detail), menu.getItem(0).getTitle().toString());
		center.onOptionsItemSelected(menu.getItem(0));
		// The intent the account page started is handed to buildActivity, so the records page is
		// created with that intent and its extras.
		PayDetailActivity page = Robolectric.buildActivity(PayDetailActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		WebView web = (WebView) page.findViewById(R.id.common_web);
		// Expected URL: PAY_DETAIL_URL, then "?mt=4&sessionid=" and the id of the session made by
		// the login above.
		assertEquals(SystemConst.PAY_DETAIL_URL + "?mt=4&sessionid=" + SessionManage.getSessionId(),
				shadowOf(web).getLastLoadedUrl());
		// The waiting view is still showing while the page loads.
		assertNotNull(WaitingView.showView);
		String link = ThemeServer.SPACE + "Service/Download.aspx?f_id=1"; // the bought theme's link on the page
		// Calling the web view client's shouldOverrideUrlLoading directly stands for a tap on the
		// link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		Intent download = shadowOf(page).getNextStartedService();
		assertEquals(link, download.getStringExtra("url0"));
		// The id ends in 1, the link's f_id value.
		assertEquals("91space_1", download.getStringExtra("id0"));
		// The first back press only hides the waiting view (showView becomes null) and leaves the
		// page open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(WaitingView.showView);
		assertFalse(page.isFinishing());
		// With nothing left to hide, the second back press finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
