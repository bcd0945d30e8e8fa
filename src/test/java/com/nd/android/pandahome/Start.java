/*
 * Resolves the activity to open, either the first launcher activity of the app's package or the
 * -Dactivity name. When -Dapts names a folder, it starts ThemeServer on that folder first. The
 * activity is built through setup and the main looper is idled, with extra rounds for network
 * threads when apts is set. The visible view tree is then printed, and the decor view is laid out
 * at 480x800 and drawn into a bitmap that is saved as PNG.
 */
package com.nd.android.pandahome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ThemeServer;

/**
 * The start command (README): opens the manifest's launcher activity, or the one named by
 * -Dactivity, prints what its screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> list = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(intent, 0);
			// The first resolved launcher activity is used; with none declared, get(0) throws.
			name = list.get(0).activityInfo.name;
		} else {
			// A name that starts with "." or contains no "com." gets the app's package prepended,
			// so ".home.Launcher" and "home.Launcher" both become
			// "com.nd.android.pandahome.home.Launcher".
			if (name.startsWith(".") || !name.contains("com.")) {
				name = "com.nd.android.pandahome." + name.replaceFirst("^\\.", "");
			}
			intent = new Intent();
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		String apts = System.getProperty("apts", "");
		if (!apts.isEmpty()) {
			new ThemeServer(new java.io.File(apts)).start(); // the theme servers' stand-in (README)
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// Only when apts is set: up to 60 rounds 50 ms apart (about 3 s), idling the main looper
		// so that posts from the screen's threads are run.
		for (int i = 0; !apts.isEmpty() && i < 60; i++) { // the screen's network threads
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen of " + name + ":");
		print(root, "  ");
		// The decor view is measured and laid out at exactly 480x800 whatever the emulated screen,
		// so the picture always has that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working folder, and target must already exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	/**
	 * A view that is not VISIBLE is skipped together with its whole subtree. An id is printed as
	 * its resource entry name, or as the number when the lookup throws. Text is quoted only when
	 * it is not empty.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
