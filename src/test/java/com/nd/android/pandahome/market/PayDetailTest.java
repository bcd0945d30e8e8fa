package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.nd.android.pandahome.R;
import com.nd.android.util.SystemConst;
import com.nd.android.util.sessionmanage.PayDetailActivity;
import com.nd.android.util.sessionmanage.SessionManage;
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

/** Job 5: the purchase records page opens for the signed-in account against the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayDetailTest {
	private MarketFixture market;

	@Before
	public void setUp() throws Exception {
		market = new MarketFixture(null, "3");
	}

	@After
	public void tearDown() {
		market.close();
	}

	@Test
	public void opensPurchaseRecords() throws Exception {
		new RegisterAction().doAction(RuntimeEnvironment.getApplication(), new Object[] { "10000", "secret1" });
		UserSessionInfo info = new UserSessionInfo();
		info.setUserId("10000");
		info.setPassword("secret1");
		assertEquals(0, new LoginAction().doAction(RuntimeEnvironment.getApplication(), new Object[] { info }).getResultCode());

		PayDetailActivity page = Robolectric.buildActivity(PayDetailActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.common_web);
		assertEquals(SystemConst.PAY_DETAIL_URL + "?mt=4&sessionid=" + SessionManage.getSessionId(),
				shadowOf(web).getLastLoadedUrl());
		assertNotNull(WaitingView.showView);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(WaitingView.showView);
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
