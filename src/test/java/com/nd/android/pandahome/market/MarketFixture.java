package com.nd.android.pandahome.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Gallery;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowLooper;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ShowBigImageActivity;
import com.nd.android.pandahome.util.FileUtil;

import stubserver.ThemeServer;

/** Small .apt packages in a temp folder, the stand-in server on them, and waiting for the app's threads. */
class MarketFixture {
	final File dir;
	final ThemeServer server;
	private final boolean hadHome = new File("/sdcard/PandaHome").exists();

	/** Packages named theme00.apt.. ; the price of each is given (null = free). */
	MarketFixture(String... prices) throws Exception {
		dir = Files.createTempDirectory("apts").toFile();
		for (int i = 0; i < prices.length; i++)
			apt(new File(dir, String.format("theme%02d.apt", i)), "t" + i, "Theme " + i, prices[i]);
		server = new ThemeServer(dir).start();
	}

	static void apt(File f, String id, String name, String price) throws Exception {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("panda_theme.xml"));
			z.write(("<theme-config themeId=\"" + id + "\" name=\"" + name + "\" en_name=\"" + name
					+ "\" ver=\"V1.0\" author=\"Ann\" desc=\"About " + name + "\""
					+ (price == null ? "" : " price=\"" + price + "\"") + "><workspace/><drawer/></theme-config>")
					.getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("res/wallpaper/wallpaper.jpg"));
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", z);
		}
	}

	void close() {
		server.stop();
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		if (hadHome) {
			FileUtil.delFolder("/sdcard/PandaHome/caches");
			FileUtil.delFolder("/sdcard/PandaHome/Packages");
		} else {
			FileUtil.delFolder("/sdcard/PandaHome");
		}
	}

	/** Runs the main looper until cond holds (the app's worker threads post their results there). */
	/** Taps the detail screen's first gallery picture, which opens the big picture. */
	static void openBigPicture(Activity detail) throws Exception {
		final Gallery g = (Gallery) detail.findViewById(R.id.gallery);
		waitFor(() -> g.getAdapter() != null);
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		assertEquals(ShowBigImageActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (cond.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
