/*
 * Opens IconHideActivity from the intent that the hub's cell 4 starts, then expects one list row
 * per launcher activity. After the first row is tapped, the test sorts its own copy of the
 * launcher activities by display name to learn which app that row is, and expects that app's
 * SUtil.getAppKey in HideAppConfig's hidden list. Pressing back must then broadcast "icon_hide"
 * and finish the activity.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.model.HideAppConfig;
import com.nd.android.pandahome.util.SUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

/** Opened from the assistant hub: a tapped app is hidden, and leaving tells the Launcher through "icon_hide". */
@RunWith(RobolectricTestRunner.class)
public class IconHideActivityTest {
	@Test
	public void tappedAppIsHidden() {
		HomeAssistantActivity hub = Robolectric.buildActivity(HomeAssistantActivity.class).setup().get();
		((GridView) hub.findViewById(R.id.home_assistant_gv)).performItemClick(null, 4, 4);
		IconHideActivity act = Robolectric.buildActivity(IconHideActivity.class,
				Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
		ListView list = (ListView) act.findViewById(R.id.hide_list);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = act.getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(apps.size(), list.getAdapter().getCount());
		// A real row view from the adapter is passed with the click, at position and id 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// apps.get(0) matches the tapped row only when the list shows apps in this same
		// display-name order.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(act.getPackageManager()));
		assertTrue(HideAppConfig.getInstance().getHideAppsList().contains(SUtil.getAppKey(apps.get(0))));
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Intent> sent = Shadows.shadowOf(act.getApplication()).getBroadcastIntents();
		// The newest broadcast sent by the application is the one pressing back produced.
		assertEquals("icon_hide", sent.get(sent.size() - 1).getAction());
		assertTrue(act.isFinishing());
	}
}
