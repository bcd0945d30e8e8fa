/*
 * Resolves the HOME intent against the manifest and builds the Launcher it names through setup. It
 * checks that the Launcher became the global context, inflated its drag layer and set
 * isLauncherStart to 1, and that destroying it sets that to -1.
 */
package com.nd.android.pandahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nd.android.pandahome.home.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app starts: the manifest's HOME activity opens, and closing it marks the Launcher as not running. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void homeIntentOpensTheLauncher() {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
		assertEquals(Launcher.class.getName(), info.activityInfo.name);

		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
		// The started activity, not the application, must be the global context after setup.
		assertSame(controller.get(), Globel.getContext());
		assertNotNull(controller.get().findViewById(R.id.drag_layer));
		assertEquals(1, Launcher.isLauncherStart);
		controller.destroy();
		assertEquals(-1, Launcher.isLauncherStart);
	}
}
