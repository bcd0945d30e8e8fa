package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.model.SkinColorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Opened from the assistant hub: a preset tints the workspace live; Confirm stores the colour (typed values clamped to 255), Clear resets it. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceSkinColorFilterTest {
	@Test
	public void tintConfirmAndClear() {
		HomeAssistantActivity hub = Robolectric.buildActivity(HomeAssistantActivity.class).setup().get();
		((GridView) hub.findViewById(R.id.home_assistant_gv)).performItemClick(null, 7, 7);
		Intent open = Shadows.shadowOf(hub).getNextStartedActivity();
		WorkspaceSkinColorFilter activity = Robolectric.buildActivity(WorkspaceSkinColorFilter.class, open).setup().get();
		activity.findViewById(R.id.imgRed).performClick();
		List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent tint = sent.get(sent.size() - 1);
		assertEquals("intent_workspace_skin", tint.getAction());
		assertEquals(Color.argb(110, 255, 30, 0), tint.getIntExtra("color", 0));

		((EditText) activity.findViewById(R.id.EditTextB)).setText("300");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertTrue(activity.isFinishing());
		SkinColorConfig scc = SkinColorConfig.getInstance();
		assertEquals("255", scc.getSkinColorRed());
		assertEquals("255", scc.getSkinColorBlue());
		assertEquals("110", scc.getSkinColorAlpha());
		assertFalse(sent.get(sent.size() - 1).hasExtra("color"));

		WorkspaceSkinColorFilter again = Robolectric.buildActivity(WorkspaceSkinColorFilter.class).setup().get();
		assertEquals(255, ((SeekBar) again.findViewById(R.id.SeekBarR)).getProgress());
		again.findViewById(R.id.btn_clear).performClick();
		assertEquals("0", scc.getSkinColorRed());
		assertEquals("0", scc.getSkinColorAlpha());
	}
}
