/*
 * Drives the lock-screen broadcast protocol under Robolectric. A start message to the manifest's
 * receiver records the lock app's package and answers with a broadcast, and a stop message clears
 * that package. The LockActivity panel then picks a lock app found through the package manager,
 * keeps it, and sends it a menu-unlock action. LockUtil.getLockPack is the state shared between
 * the steps, so they must run in this order.
 */
package com.nd.android.pandahome.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.nd.android.pandahome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The lock-screen protocol: the manifest's LockHomeReceiver and the LockActivity panel drive the lock app. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/**
	 * Returns the newest broadcast the shadowed application recorded; with none sent, get(-1)
	 * throws, so call it only after a step that broadcasts.
	 */
	private static Intent last(Application app) {
		List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void homeReceiverAndPanelDriveTheLock() {
		Application app = RuntimeEnvironment.getApplication();
		Intent home = new Intent(LockConst.HOME_LOCK_RECEIVER);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(home, 0);
		// get(0) assumes the manifest declares at least one receiver for this action and that the
		// first match is LockHomeReceiver.
		assertEquals(LockHomeReceiver.class.getName(), receivers.get(0).activityInfo.name);
		LockHomeReceiver receiver = new LockHomeReceiver();
		receiver.onReceive(app, new Intent(home).putExtra(LockConst.TYPE, LockConst.LOCK_HOME_START)
				.putExtra(LockConst.HOME_PACKAGE_NAME, "com.example.lock"));
		assertEquals("com.example.lock", LockUtil.getLockPack(app));
		// The reply to start must be the newest broadcast, carrying exactly these two action codes
		// in this order.
		assertArrayEquals(new int[] { 2, 1 }, last(app).getIntArrayExtra(LockConst.LOCK_ACTIONS));
		receiver.onReceive(app, new Intent(home).putExtra(LockConst.TYPE, LockConst.LOCK_HOME_STOP));
		assertNull(LockUtil.getLockPack(app));

		// the panel: Open keeps the choice, setMenu tells the lock app
		ResolveInfo lock = new ResolveInfo();
		lock.activityInfo = new ActivityInfo();
		lock.activityInfo.packageName = "com.example.other";
		lock.activityInfo.name = "com.example.other.LockReceiver";
		// Registers a fake lock app answering LOCK_RECEIVER before the panel is built, so it is
		// there whenever the panel looks lock apps up.
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(LockConst.LOCK_RECEIVER), lock);
		LockActivity panel = Robolectric.buildActivity(LockActivity.class).setup().get();
		// check takes a view id, not a position; the test relies on the panel's entry having id 0.
		panel.<android.widget.RadioGroup>findViewById(R.id.LockGroup).check(0);
		panel.findViewById(R.id.OpenLock).performClick();
		assertEquals("com.example.other", LockUtil.getLockPack(app));
		panel.findViewById(R.id.setMenu).performClick();
		assertArrayEquals(new int[] { LockConst.LOCK_ACTION_MENU_UNLOCK }, last(app).getIntArrayExtra(LockConst.LOCK_ACTIONS));
	}
}
