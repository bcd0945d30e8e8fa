/*
 * Opens SystemSetupActivity from the hub's cell 1 and changes each setting in turn, checking the
 * value written to the "config" SharedPreferences after every step. Timed switching is followed
 * through to the AlarmManager shadow: setting an interval schedules a repeating alarm, and
 * unticking the checkbox leaves no alarm scheduled. Click effect, orientation and the system-home
 * button are checked last, through prefs, the newest broadcast and a toast.
 */
package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.Spinner;

import com.android.internal.widget.NumberPicker;
import com.nd.android.pandahome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Opened from the assistant hub: each system setting is stored, and timed switching arms its alarm. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetupActivityTest {
	@Test
	public void settingsAreStoredAndTimingArmed() {
		HomeAssistantActivity hub = Robolectric.buildActivity(HomeAssistantActivity.class).setup().get();
		((GridView) hub.findViewById(R.id.home_assistant_gv)).performItemClick(null, 1, 1);
		SystemSetupActivity act = Robolectric.buildActivity(SystemSetupActivity.class,
				Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
		// The same prefs file the activity writes, so reads here see its commits.
		SharedPreferences sp = act.getSharedPreferences("config", Context.MODE_PRIVATE);

		// The gravity toggle must set sensor_on_off, and spinner position 1 must be stored as
		// sensor_type 1.
		act.findViewById(R.id.grivity_change).performClick();
		Spinner mode = (Spinner) act.findViewById(R.id.Spinner02);
		mode.getOnItemSelectedListener().onItemSelected(mode, null, 1, 1);
		assertTrue(sp.getBoolean("sensor_on_off", false));
		assertEquals(1, sp.getInt("sensor_type", 0));

		// timed switching on, themes, at an interval of 1 day 2 hours
		act.findViewById(R.id.time_change_checkbox).performClick();
		// The two image clicks are expected to store mode_selector 1 and way_selector 3.
		act.findViewById(R.id.theme_image).performClick();
		act.findViewById(R.id.interval_image).performClick();
		assertTrue(sp.getBoolean("time_state", false));
		assertEquals(1, sp.getInt("mode_selector", 0));
		assertEquals(3, sp.getInt("way_selector", 0));
		act.findViewById(R.id.interval_setup_button).performClick();
		AlertDialog interval = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) interval.findViewById(R.id.hour)).setCurrent(2);
		// Only the hour picker is changed, to 2. With the 1 day named above, the interval is (24 +
		// 2) × 60 = 1560 minutes. idleMainLooper then runs the work that the positive button
		// posted.
		interval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1560, sp.getLong("intervalTime", 0));
		AlarmManager am = act.getSystemService(AlarmManager.class);
		// The alarm repeats every 1560 minutes in milliseconds: 1560 × 60 × 1000 = 93,600,000.
		assertEquals(1560 * 60 * 1000L, Shadows.shadowOf(am).peekNextScheduledAlarm().getIntervalMs());
		act.findViewById(R.id.theme_setup_button).performClick();
		assertEquals(TimingThemeActivity.class.getName(),
				Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Unticking timed switching cancels the alarm, leaving none scheduled.
		act.findViewById(R.id.time_change_checkbox).performClick();
		assertEquals(0, Shadows.shadowOf(am).getScheduledAlarms().size());

		Spinner click = (Spinner) act.findViewById(R.id.Spinner01);
		// Click effect position 2 is stored as ClickEffect 2, and the broadcast it sends carries
		// type 1.
		click.getOnItemSelectedListener().onItemSelected(click, null, 2, 2);
		assertEquals(2, sp.getInt("ClickEffect", -1));
		List<Intent> sent = Shadows.shadowOf(act.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.get(sent.size() - 1).getIntExtra("type", 0));
		act.findViewById(R.id.orientation_change).performClick();
		// The default true in the read makes the check fail when nothing was written.
		assertFalse(sp.getBoolean("Orientation", true));
		act.findViewById(R.id.setup_system_home_button).performClick();
		assertEquals(act.getString(R.string.setup_system_home_set_success), ShadowToast.getTextOfLatestToast());
	}
}
