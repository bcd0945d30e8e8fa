package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.Spinner;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.theme.model.ScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Opened from the assistant hub: shrinking 3 screens to 2 asks which to keep, renumbers their items and deletes the rest; the default screen and prompt are stored. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingActivityTest {
	@Test
	public void shrinkKeepsTheChosenScreens() {
		HomeAssistantActivity hub = Robolectric.buildActivity(HomeAssistantActivity.class).setup().get();
		((GridView) hub.findViewById(R.id.home_assistant_gv)).performItemClick(null, 6, 6);
		Intent open = Shadows.shadowOf(hub).getNextStartedActivity();
		ContentResolver cr = hub.getContentResolver();
		for (int screen = 0; screen < 3; screen++) {
			ContentValues v = new ContentValues();
			v.put("title", "item" + screen);
			v.put("screen", screen);
			cr.insert(LauncherProvider.CONTEXT_FAVORITES_URI, v);
		}
		ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class, open).setup().get();
		// growing to 5 screens first moves the default to the middle of the 5; shrinking to 2
		// then maps it back to original screen 1 before it is checked
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(4);
		ShadowLooper.idleMainLooper();
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
		ShadowLooper.idleMainLooper();
		// the dialog offers screens 1 and 2; keep 2 and 3 instead
		Dialog keep = ShadowDialog.getLatestDialog();
		keep.findViewById(R.id.screen1).performClick();
		keep.findViewById(R.id.screen3).performClick();
		keep.findViewById(R.id.ok).performClick();
		Spinner prompt = (Spinner) activity.findViewById(R.id.spinner3);
		prompt.getOnItemSelectedListener().onItemSelected(prompt, null, 2, 2);
		activity.findViewById(R.id.ok).performClick();

		ScreenConfig config = ScreenConfig.getInstance();
		assertEquals(2, config.getScreenCount());
		assertEquals(0, config.getDefaultScreen());
		assertEquals(3, config.getScreenPromptState());
		Cursor c = cr.query(LauncherProvider.CONTEXT_FAVORITES_URI, new String[] { "title", "screen" }, "title LIKE 'item%'", null, "screen");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("item1", c.getString(0));
		assertEquals(0, c.getInt(1));
		c.moveToNext();
		assertEquals("item2", c.getString(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}
}
