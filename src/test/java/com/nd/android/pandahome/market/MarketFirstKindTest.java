/*
 * Opens the first-kind market list, then follows a theme into ThemeDetailActivity. On the list it
 * waits for the adapter filled by the sign-in and fetch, and checks that a row opens the matching
 * theme id. On the detail screen it checks digg, favourite, mail, the big picture and Save against
 * the server's recorded state and the started intents.
 */
package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeDetailActivity;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.view.DownloadThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DownloadThemeActivity signs in, lists the market's themes; the detail screen's actions reach the server. */
@RunWith(RobolectricTestRunner.class)
public class MarketFirstKindTest {
	private MarketFixture market;

	@Before
	public void setUp() throws Exception {
		market = new MarketFixture(null, null);
	}

	@After
	public void tearDown() {
		market.close();
	}

	@Test
	public void listThenDetailActions() throws Exception {
		DownloadThemeActivity list = Robolectric.buildActivity(DownloadThemeActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.down_theme_list);
		MarketFixture.waitFor(() -> lv.getAdapter() != null);
		// The fixture's two packages give two rows.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		// Row position 1 is expected to open the theme with id 2.
		assertEquals(2, open.getIntExtra("id", 0));

		ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, open).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.theme_title);
		MarketFixture.waitFor(() -> title.getText().toString().equals("Theme 1"));
		detail.findViewById(R.id.btn_digg).performClick();
		detail.findViewById(R.id.btn_digg).performClick();
		// On this screen both taps reach the server, so the count becomes 2; the theme2 screens
		// count one per theme.
		MarketFixture.waitFor(() -> market.server.diggs("2") == 2);
		detail.findViewById(R.id.btn_favadd).performClick();
		// The favourite is stored under the user string "null", since no one has signed in.
		MarketFixture.waitFor(() -> market.server.isFavourite("null", "2"));
		detail.findViewById(R.id.btn_mail).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

		MarketFixture.openBigPicture(detail);

		detail.findViewById(R.id.btn_save).performClick();
		Intent service = shadowOf(detail).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// Save starts DownloadService with the theme's package URL on the market host.
		assertEquals("http://theme-market.example:888/apt/2.apt", service.getStringExtra("url0"));
	}
}
