/*
 * Seeds two themes into the Theme table and adds both to the rotation through
 * TimingThemeActivity's add menu and the ThemeSetupActivity list. It then fires TimingReceiver
 * twice as an interval alarm. With mode_selector set to 1, the two firings must apply the two
 * themes in turn, whichever comes first, and the latest broadcast must carry type 4 and the
 * applied theme id.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.TimingReceiver;
import com.nd.android.pandahome.theme.provider.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Themes are added to the rotation (TimingTheme), and each timing alarm applies the next one. */
@RunWith(RobolectricTestRunner.class)
public class TimingThemeActivityTest {
	@Test
	public void themesRotate() {
		Application app = RuntimeEnvironment.getApplication();
		// Rows go straight into the Theme table so the setup list has exactly two choices.
		DBUtil db = new DBUtil(app);
		db.execSQL("insert into Theme (ID,NAME,EN_NAME,Version) values ('blue','Blue','Blue','1.0')");
		db.execSQL("insert into Theme (ID,NAME,EN_NAME,Version) values ('red','Red','Red','1.0')");
		db.close();
		TimingThemeActivity act = Robolectric.buildActivity(TimingThemeActivity.class).setup().get();
		ShadowActivity shadow = Shadows.shadowOf(act);
		// Menu item 0 starts ThemeSetupActivity for a result. The intent is taken from the shadow
		// and the screen is built from it.
		shadow.clickMenuItem(0);
		Intent add = shadow.getNextStartedActivityForResult().intent;
		ThemeSetupActivity setup = Robolectric.buildActivity(ThemeSetupActivity.class, add).setup().get();
		ListView choices = (ListView) setup.findViewById(R.id.theme_setup_listView);
		assertEquals(2, choices.getAdapter().getCount());
		// Clicks each row with its own view so both themes get selected.
		for (int i = 0; i < 2; i++) {
			choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
		}
		Shadows.shadowOf(setup).clickMenuItem(0);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setup).getResultCode());
		// Handing RESULT_OK back must refresh the total to 2.
		shadow.receiveResult(add, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.ge, 2), ((TextView) act.findViewById(R.id.timing_theme_total)).getText());

		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("mode_selector", 1).commit();
		Intent alarm = new Intent(app, TimingReceiver.class).putExtra("from", "interval");
		new TimingReceiver().onReceive(app, alarm);
		String first = ThemeManager.getCurrentTheme().getThemeID();
		new TimingReceiver().onReceive(app, alarm);
		String second = ThemeManager.getCurrentTheme().getThemeID();
		assertTrue(Arrays.asList("blue", "red").contains(first));
		// Two firings over two themes must give both, in either order: blue then red, or red then
		// blue.
		assertEquals("blue".equals(first) ? "red" : "blue", second);
		List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
		// Only the latest broadcast is checked; it must carry type 4 and the second theme's id.
		Intent apply = sent.get(sent.size() - 1);
		assertEquals(4, apply.getIntExtra("type", 0));
		assertEquals(second, apply.getStringExtra("themeId"));
	}
}
