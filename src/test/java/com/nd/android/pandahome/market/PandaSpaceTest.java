/*
 * Walks the Space list screen Tab2ForPandaSpace over twelve packages, ten to a page. It tests
 * paging, the page-jump box, search, the menu's refresh and user centre, and then two detail
 * screens. A free theme diggs once, shares and downloads. A paid theme sends a signed-out user
 * through quick register and login to the payment screen. There nothing downloads until the server
 * marks the item paid. Each step waits on the page label or on server state, because loading runs
 * off the main thread.
 */
package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme2.Search;
import com.nd.android.pandahome.theme2.Tab2ForPandaSpace;
import com.nd.android.pandahome.theme2.ThemeDetail2;
import com.nd.android.util.U;
import com.nd.android.util.payment.space.LittlePayActivity;
import com.nd.android.util.sessionmanage.SessionManage;
import com.nd.android.util.sessionmanage.UserCenterActivity;
import com.nd.android.util.sessionmanage.UserLoginActivity;
import com.nd.android.util.sessionmanage.UserRegisterActivity;
import com.nd.android.util.sessionmanage.UserSessionInfo;
import com.nd.android.util.sessionmanage.UserSessionInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** the 91 Space list (paging, jump, search, refresh, user centre) and its detail screen, free and paid. */
@RunWith(RobolectricTestRunner.class)
public class PandaSpaceTest {
	private MarketFixture market;
	private Tab2ForPandaSpace space;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// 11 free packages and a paid one: two pages of 10
		market = new MarketFixture(null, null, null, null, null, null, null, null, null, null, null, "2");
		U.setCtxForGetResString(RuntimeEnvironment.getApplication()); // as MainActivity does before opening it
		SessionManage.setSessionId(null); // signed out
		space = Robolectric.buildActivity(Tab2ForPandaSpace.class).setup().get();
		list = (ListView) space.findViewById(R.id.list);
		MarketFixture.waitFor(() -> list.getAdapter() != null);
	}

	@After
	public void tearDown() {
		market.close();
	}

	/**
	 * Waits for the page label, given as current/total such as "2/2", then checks the row count.
	 * Twelve packages at ten a page give 10 rows, then 2.
	 */
	private void showsPage(final String page, int rows) throws Exception {
		MarketFixture.waitFor(() -> ((TextView) space.findViewById(R.id.full_page)).getText().toString().equals(page));
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void browseSearchAndDetailsFreeAndPaid() throws Exception {
		showsPage("1/2", 10);
		space.findViewById(R.id.next_page).performClick();
		showsPage("2/2", 2);
		EditText box = (EditText) space.findViewById(R.id.current_page);
		// 0 lies outside pages 1..2, so the jump shows a toast instead of loading; the looper is
		// idled so the toast is posted.
		box.setText("0");
		space.findViewById(R.id.jump).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(space.getString(R.string.market_please_input_right_num), ShadowToast.getTextOfLatestToast());
		box.setText("1");
		space.findViewById(R.id.jump).performClick();
		showsPage("1/2", 10);

		// Menu item ids as this screen uses them: 2 opens Search, 1 reloads the full list, 3 opens
		// the user centre.
		space.onOptionsItemSelected(new RoboMenuItem(2));
		Search search = Robolectric.buildActivity(Search.class, shadowOf(space).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.search_txt)).setText("theme 1");
		search.findViewById(R.id.search).performClick();
		showsPage("1/1", 3); // Theme 1, 10, 11

		space.onOptionsItemSelected(new RoboMenuItem(1));
		showsPage("1/2", 10);
		space.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals(UserCenterActivity.class.getName(),
				shadowOf(space).getNextStartedActivity().getComponent().getClassName());

		freeDetail();
		paidDetail();
	}

	/**
	 * Opens the detail for a row of page 1 or 2. Page 2 is reached by one Next click, so the list
	 * must be on page 1 when this is called.
	 */
	private ThemeDetail2 openDetail(int page, int row) throws Exception {
		if (page == 2) {
			space.findViewById(R.id.next_page).performClick();
			showsPage("2/2", 2);
		}
		list.getAdapter().getView(row, null, list).performClick();
		return Robolectric.buildActivity(ThemeDetail2.class, shadowOf(space).getNextStartedActivity()).setup().get();
	}

	private void freeDetail() throws Exception {
		// Row 0 of page 1 is Theme 0, whose server id is 1; the download id adds the list's prefix
		// to it.
		ThemeDetail2 detail = openDetail(1, 0);
		assertEquals("Theme 0", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
		detail.findViewById(R.id.btn_digg).performClick();
		detail.findViewById(R.id.btn_digg).performClick(); // counted once (dig_log)
		MarketFixture.waitFor(() -> market.server.diggs("1") == 1);
		detail.findViewById(R.id.b_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		MarketFixture.openBigPicture(detail);
		detail.findViewById(R.id.b_download).performClick();
		assertEquals("91space_1", shadowOf(detail).getNextStartedService().getStringExtra("id0"));
	}

	private void paidDetail() throws Exception {
		// Row 1 of page 2 is the twelfth package, the only one with a price, so its server id is
		// 12.
		ThemeDetail2 detail = openDetail(2, 1);
		detail.findViewById(R.id.b_download).performClick();
		// A paid theme starts no download for a signed-out user and opens login instead.
		assertNull(shadowOf(detail).getNextStartedService());
		Intent loginIntent = shadowOf(detail).getNextStartedActivity();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent).setup().get();

		login.findViewById(R.id.session_button_quickRegister).performClick();
		assertNull(shadowOf(login).peekNextStartedActivity()); // the click does not wait for the service
		// peek leaves the intent queued, so the get below still returns it.
		MarketFixture.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent regIntent = shadowOf(login).getNextStartedActivity();
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class, regIntent).setup().get();
		((EditText) reg.findViewById(R.id.session_editText_password)).setText("secret1");
		((EditText) reg.findViewById(R.id.session_editText_passwordAgain)).setText("secret1");
		reg.findViewById(R.id.session_button_register).performClick();
		// Registration finishes its screen with RESULT_OK once the server has answered.
		MarketFixture.waitFor(() -> reg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

		// Activities built separately get no results from each other, so the register result is
		// handed to login by hand.
		shadowOf(login).receiveResult(regIntent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		MarketFixture.waitFor(() -> login.isFinishing());
		assertEquals(UserLoginActivity.SESSION_CHANGED, shadowOf(login).getResultCode());
		List<UserSessionInfo> stored = new UserSessionInfoDao().getAllUserSessionInfo(login);
		assertEquals(1, stored.size());
		// Exactly one session is stored, and its password field must not hold the typed password
		// in plain form.
		assertFalse(stored.get(0).getPassword().contains("secret1"));

		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class, loginIntent).setup().get();
		TextView id = again.findViewById(R.id.session_multiAutoCompleteTextView_userId);
		id.setText("");
		again.findViewById(R.id.session_button_searchId).performClick();
		// The id stays empty right after the click and is filled in later, from the stored
		// session.
		assertEquals("", id.getText().toString());
		MarketFixture.waitFor(() -> id.getText().toString().equals(stored.get(0).getUserId()));

		// Telling the detail screen that the session changed makes it open payment for item 12.
		shadowOf(detail).receiveResult(loginIntent, UserLoginActivity.SESSION_CHANGED, null);
		Intent payIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals("12", payIntent.getStringExtra("RES_ID"));
		final LittlePayActivity pay = Robolectric.buildActivity(LittlePayActivity.class, payIntent).setup().get();
		// The unpaid screen's text ends in "not paid" and starts no service, and DOWN_LOG has no
		// row for the item yet.
		MarketFixture.waitFor(() -> text(pay).endsWith("not paid"));
		assertNull(shadowOf(pay).getNextStartedService());
		DBUtil db = new DBUtil(detail);
		assertEquals(0, db.query("select * from DOWN_LOG where ID='91space_12'").getCount());
		db.close();

		market.server.setPaid("12"); // the test's own call: the item is bought
		final LittlePayActivity paid = Robolectric.buildActivity(LittlePayActivity.class, payIntent).setup().get();
		MarketFixture.waitFor(() -> text(paid).endsWith(": paid"));
		// Once paid, the payment screen starts the download with the item's file id 12.
		assertTrue(shadowOf(paid).getNextStartedService().getStringExtra("url0").endsWith("f_id=12"));
	}

	/**
	 * Reads the text of the first child of the content view; it assumes that child is a TextView.
	 */
	private static String text(Activity a) {
		View v = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) v).getText().toString();
	}
}
