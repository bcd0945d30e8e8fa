/*
 * Opens Tab2Activity over nine packages and checks its paging. The first page holds eight themes
 * below an ad row. Showing the last row loads page 2 once, and an empty page 3 hides the wait row.
 * The last theme then opens the theme2 detail screen. That screen's digg, favourite, mail, big
 * picture and Save actions are checked against the server and the started intents.
 */
package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme2.Tab2Activity;
import com.nd.android.pandahome.theme2.ThemeDetailActivity;
import com.nd.android.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Tab2Activity pages through the market (8 a page); the theme2 detail screen diggs once per theme. */
@RunWith(RobolectricTestRunner.class)
public class MarketSecondKindTest {
	private MarketFixture market;

	@Before
	public void setUp() throws Exception {
		// Nine free packages give a full page of eight and a second page of one.
		market = new MarketFixture(null, null, null, null, null, null, null, null, null);
		U.setCtxForGetResString(RuntimeEnvironment.getApplication()); // as MainActivity does before opening it
	}

	@After
	public void tearDown() {
		market.close();
	}

	@Test
	public void pagesThenDetailActions() throws Exception {
		Tab2Activity tab = Robolectric.buildActivity(Tab2Activity.class).setup().get();
		final ListView lv = (ListView) tab.findViewById(R.id.asset_list);
		MarketFixture.waitFor(() -> lv.getAdapter() != null);
		assertEquals(1 + 8, lv.getAdapter().getCount()); // the ad row, then page 1
		lv.getAdapter().getView(8, null, lv); // showing the last row loads page 2, once
		lv.getAdapter().getView(8, null, lv);
		// Two getView calls on the last row must add page 2 only once: 1 ad row + 8 + 1 = 10 rows,
		// not 11.
		MarketFixture.waitFor(() -> lv.getAdapter().getCount() == 1 + 9);
		lv.getAdapter().getView(9, null, lv);
		assertEquals(View.GONE, tab.findViewById(R.id.wait_layout2).getVisibility()); // no page 3

		// Row 9 is the ninth theme, so the detail must show Theme 8 and its server id is 9.
		View row = lv.getAdapter().getView(9, null, lv);
		lv.getOnItemClickListener().onItemClick(lv, row, 9, 0);
		Intent open = shadowOf(tab).getNextStartedActivity();
		ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, open).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.theme_title);
		MarketFixture.waitFor(() -> title.getText().toString().equals("Theme 8"));
		detail.findViewById(R.id.btn_digg).performClick();
		detail.findViewById(R.id.btn_digg).performClick(); // counted once (dig_log)
		detail.findViewById(R.id.btn_favadd).performClick();
		MarketFixture.waitFor(() -> market.server.isFavourite("null", "9"));
		// The diggs are read only after the later favourite has reached the server, and the two
		// taps must have counted once.
		assertEquals(1, market.server.diggs("9"));
		detail.findViewById(R.id.btn_mail).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

		MarketFixture.openBigPicture(detail);

		// Save is tried only after external storage is reported mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.btn_save).performClick();
		Intent service = shadowOf(detail).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("9", service.getStringExtra("id0"));
	}
}
