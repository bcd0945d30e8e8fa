/*
 * Checks the assistant hub in two stages. First, the package manager must list
 * HomeAssistantActivity among this package's launcher activities. Then the activity built from
 * that launcher intent must show a 13-cell grid. Cells 0 to 9 each start an activity whose class
 * name is compared, in order, with the targets array. Cells 10 to 12 are checked one by one: a
 * share chooser reached through a list dialog, a dialog shown on its own, and a help page.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.nd.android.pandahome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The assistant hub opens from its own launcher entry, and each cell opens what it is wired to. */
@RunWith(RobolectricTestRunner.class)
public class HomeAssistantActivityTest {
	@Test
	public void cellsOpenTheirScreens() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		boolean listed = false;
		for (ResolveInfo info : entries) {
			// The flag is OR-accumulated, so any matching entry marks the hub as listed, whatever
			// the order of entries.
			listed |= HomeAssistantActivity.class.getName().equals(info.activityInfo.name);
		}
		assertTrue(listed);

		HomeAssistantActivity activity = Robolectric.buildActivity(HomeAssistantActivity.class, launcher).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.home_assistant_gv);
		assertEquals(13, grid.getAdapter().getCount());
		// Class names relative to the app package, indexed by grid position: entry i is what a
		// click on cell i must start.
		String[] targets = { "theme.view.MainActivity", "theme.view.SystemSetupActivity",
				"theme.view.DownloadThemeActivity", "docbar.DocBarManagerActivity", "theme.view.IconHideActivity",
				"theme.view.SkinsAssembleActivity", "theme.view.ScreenSettingActivity",
				"theme.view.WorkspaceSkinColorFilter", "theme.view.QuickSearchActivity",
				"theme.view.ScreenLockActivity" };
		ShadowActivity shadow = Shadows.shadowOf(activity);
		for (int i = 0; i < targets.length; i++) {
			// The position is passed as the id too. getNextStartedActivity consumes each started
			// intent, so each pass sees only the intent its own click started.
			grid.performItemClick(null, i, i);
			assertEquals("com.nd.android.pandahome." + targets[i],
					shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// The launching clicks leave the hub finishing, yet the remaining cells are still clicked
		// on the same instance.
		assertTrue(activity.isFinishing());
		grid.performItemClick(null, 10, 10);
		// Cell 10 opens a list dialog. Its first entry starts an ACTION_CHOOSER intent that wraps
		// an ACTION_SEND intent in EXTRA_INTENT.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		grid.performItemClick(null, 11, 11);
		// Cell 11 shows a dialog instead of starting an activity.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		grid.performItemClick(null, 12, 12);
		// Cell 12 starts an ACTION_VIEW intent whose data URL contains the help path.
		Intent help = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertTrue(help.getDataString().contains("/pandadesk/help/"));
	}
}
