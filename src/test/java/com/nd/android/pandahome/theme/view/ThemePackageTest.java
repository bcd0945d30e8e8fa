package com.nd.android.pandahome.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Export, My themes and import of theme packages, each started from its screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemePackageTest {
	private static final String DIR = "/sdcard/PandaHome/ExportTheme/";

	@After
	public void cleanUp() {
		delete(new File(DIR + "t8.apt"));
		delete(new File("/sdcard/PandaHome/Themes/t8"));
		// the folders only when empty: other tests may use them
		new File(DIR).delete();
		new File("/sdcard/PandaHome/Themes").delete();
	}

	/** The guide offers only the theme part of a theme-only package; the wait screen saves the theme. */
	@Test
	public void importThemeFromGuide() throws Exception {
		writeZip(DIR + "t8.apt", "panda_config.xml", "<config version=\"1.0\"><exportName>A &amp; B</exportName></config>",
				"panda_theme.xml", "<theme-config themeId=\"1\" name=\"A &amp; B\" en_name=\"A\" ver=\"V1.0\"><keyconfig/></theme-config>");
		Intent in = new Intent().putExtra("fileName", "t8.apt").putExtra("myThemeName", "A & B");
		Activity guide = Robolectric.buildActivity(ImportThemeGuideActivity.class, in).setup().get();
		assertEquals(View.GONE, guide.findViewById(R.id.data_layout).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.theme_layout).getVisibility());
		guide.findViewById(R.id.is_import_theme_checkbox).performClick();
		guide.findViewById(R.id.import_theme_guide_btn).performClick();

		Intent next = nextStarted();
		assertEquals(ImportWaitGuideActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isImportData", true));
		Activity wait = Robolectric.buildActivity(ImportWaitGuideActivity.class, next).setup().get();
		waitFinished(wait);
		assertEquals(1, shadowOf(wait).getResultCode());
		assertTrue(ThemeManager.isThemeIdExist(guide, "t8/1"));
		assertEquals("A & B", new PandaTheme(guide, "t8/1").getThemeName());

		shadowOf(guide).receiveResult(next, 1, null);
		assertEquals(1, shadowOf(guide).getResultCode());
	}

	static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (it != null)
				return it;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	static void waitFinished(Activity a) throws InterruptedException {
		for (int i = 0; i < 200 && !a.isFinishing(); i++)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	static void writeZip(String path, String... namesAndTexts) throws Exception {
		new File(path).getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
