/*
 * Adds a fake lock receiver to the shadow package manager, then opens ScreenLockActivity from the
 * hub's cell 9. Row 1 of the list is the fake app; its dialog either chooses the app or opens
 * ScreenLockSettingsActivity. Each settings action is checked through last(), which reads the
 * application's newest broadcast, so every assertion sees only the action just taken. Row 0 with
 * its first dialog entry then leaves no lock package chosen.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.lockscreen.LockConst;
import com.nd.android.pandahome.lockscreen.LockUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Opened from the assistant hub: a lock app is chosen and set up, then the default is chosen again. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {
	/**
	 * Returns the newest intent the application broadcast. With none sent, the index is -1 and get
	 * throws.
	 */
	private static Intent last(Activity act) {
		List<Intent> sent = Shadows.shadowOf(act.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void chooseAndSetUpALockApp() {
		HomeAssistantActivity hub = Robolectric.buildActivity(HomeAssistantActivity.class).setup().get();
		// Registering this ResolveInfo for the LOCK_RECEIVER intent lets the activity find the
		// fake app. nonLocalizedLabel gives it a label without any resources.
		ResolveInfo lock = new ResolveInfo();
		lock.activityInfo = new ActivityInfo();
		lock.activityInfo.packageName = "com.example.lock";
		lock.activityInfo.name = "com.example.lock.LockReceiver";
		lock.nonLocalizedLabel = "Example lock";
		Shadows.shadowOf(hub.getPackageManager()).addResolveInfoForIntent(new Intent(LockConst.LOCK_RECEIVER), lock);
		((GridView) hub.findViewById(R.id.home_assistant_gv)).performItemClick(null, 9, 9);
		ScreenLockActivity act = Robolectric.buildActivity(ScreenLockActivity.class,
				Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
		ListView list = (ListView) act.findViewById(R.id.screen_lock_list);
		// With one fake lock app registered, the list shows three rows.
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		// The first dialog entry chooses the app: LockUtil stores its package, and a broadcast
		// carries it under HOME_PACKAGE_NAME.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("com.example.lock", LockUtil.getLockPack(act));
		assertEquals("com.example.lock", last(act).getStringExtra(LockConst.HOME_PACKAGE_NAME));

		list.performItemClick(null, 1, 1);
		// The second dialog entry starts the settings screen, which is built from that started
		// intent.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ScreenLockSettingsActivity settings = Robolectric.buildActivity(ScreenLockSettingsActivity.class,
				Shadows.shadowOf(act).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.screen_lock_menu_checkbox).performClick();
		// Ticking the menu checkbox broadcasts a one-element LOCK_ACTIONS array.
		assertArrayEquals(new int[] { LockConst.LOCK_ACTION_NO_MENU_UNLOCK }, last(act).getIntArrayExtra(LockConst.LOCK_ACTIONS));
		settings.findViewById(R.id.screen_lock_wallpaper_button).performClick();
		Intent pick = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult hands back a picked image URI with RESULT_OK, as the content picker would.
		// The settings screen then broadcasts that URI under LOCK_IMAGE_URI.
		Shadows.shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("content://media/external/images/media/7", last(act).getStringExtra(LockConst.LOCK_IMAGE_URI));
		settings.findViewById(R.id.screen_lock_restore_button).performClick();
		// The restore button broadcasts the change-background action alone.
		assertArrayEquals(new int[] { LockConst.LOCK_ACTION_CHANGE_BACKGROUND }, last(act).getIntArrayExtra(LockConst.LOCK_ACTIONS));

		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// Choosing the first dialog entry on row 0 clears the stored package, so getLockPack
		// returns null.
		assertNull(LockUtil.getLockPack(act));
	}
}
