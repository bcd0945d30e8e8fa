/*
 * Opens QuickSearchActivity from the intent that the hub's cell 8 starts, then drives its two
 * spinners. Their selection listeners are called directly with positions 2 and 1, so the handlers
 * run at once rather than through the looper. The stored QuickSearchConfig values and the
 * application's newest broadcast are checked afterwards.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Opened from the assistant hub: the quick-search and drawer choices are stored, and the drawer change is broadcast to the Launcher. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchActivityTest {
	@Test
	public void choicesAreStoredAndDrawerChangeBroadcast() {
		HomeAssistantActivity hub = Robolectric.buildActivity(HomeAssistantActivity.class).setup().get();
		((GridView) hub.findViewById(R.id.home_assistant_gv)).performItemClick(null, 8, 8);
		Intent open = Shadows.shadowOf(hub).getNextStartedActivity();
		QuickSearchActivity activity = Robolectric.buildActivity(QuickSearchActivity.class, open).setup().get();
		Spinner show = (Spinner) activity.findViewById(R.id.drawer_display);
		// Position 2 of drawer_display is expected back as QuickSearchConfig state 2.
		show.getOnItemSelectedListener().onItemSelected(show, null, 2, 2);
		Spinner content = (Spinner) activity.findViewById(R.id.drawer_content_feature_effect);
		// Position 1 of the content spinner is expected as drawer show way 1. After both
		// selections, the newest broadcast must be drawer_state_change.
		content.getOnItemSelectedListener().onItemSelected(content, null, 1, 1);

		assertEquals(2, QuickSearchConfig.getInstance().getState());
		assertEquals(1, QuickSearchConfig.getInstance().getDrawerShowWay());
		List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("drawer_state_change", sent.get(sent.size() - 1).getAction());
	}
}
