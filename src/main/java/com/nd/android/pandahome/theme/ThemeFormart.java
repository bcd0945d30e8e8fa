package com.nd.android.pandahome.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.android.pandahome.theme.third.FontFactory;
import com.nd.android.pandahome.util.SUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns theme values into images and fonts. An image value is a file path or
 * "<package>@<drawable id>" of an installed theme package.
 */
public class ThemeFormart {

	/** Appended to a wallpaper path for its copy already fitted to the screen. */
	public static final String AUTO_WALLPAPER_SUFFIX = ".fix";

	/** flag is the form the callers ask for (always 2, a drawable); it does not change the result. */
	public static Drawable getImageDrawable(Context ctx, String value, int flag) {
		return getImageDrawable(ctx, value);
	}

	/** Null when the value is empty or nothing can be read from it. */
	public static Drawable getImageDrawable(Context ctx, String value) {
		if (SUtil.isEmpty(value))
			return null;
		int at = value.indexOf('@');
		if (at > 0 && !value.startsWith("/")) {
			try {
				Resources res = ctx.createPackageContext(value.substring(0, at), 0).getResources();
				return res.getDrawable(Integer.parseInt(value.substring(at + 1)));
			} catch (Exception e) {
				Log.w("ThemeFormart", "no image " + value);
				return null;
			}
		}
		Bitmap bp = BitmapFactory.decodeFile(value);
		return bp == null ? null : new BitmapDrawable(ctx.getResources(), bp);
	}

	/**
	 * The picture file fitted to the screen height; null when it is not a readable file. With
	 * autoSave the fitted copy is kept beside it (path + AUTO_WALLPAPER_SUFFIX) and reused.
	 */
	public static Bitmap createFixWallBitmap(String path, boolean autoSave) {
		File fixed = new File(path + AUTO_WALLPAPER_SUFFIX);
		if (autoSave && fixed.exists()) {
			Bitmap bp = BitmapFactory.decodeFile(fixed.getPath());
			if (bp != null)
				return bp;
		}
		Bitmap bp = createFixWallBitmap(BitmapFactory.decodeFile(path));
		if (bp != null && autoSave) {
			try {
				FileOutputStream out = new FileOutputStream(fixed);
				bp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Log.w("ThemeFormart", "cannot save " + fixed, e);
			}
		}
		return bp;
	}

	/** The bitmap scaled, ratio kept, to the screen height; null for null. */
	public static Bitmap createFixWallBitmap(Bitmap bp) {
		if (bp == null)
			return null;
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int h = Math.max(dm.heightPixels, dm.widthPixels);
		if (bp.getHeight() == h)
			return bp;
		int w = Math.max(1, Math.round((float) bp.getWidth() * h / bp.getHeight()));
		return Bitmap.createScaledBitmap(bp, w, h, true);
	}

	/** Alpha 0..255 from text; -1 when missing or not such a number. */
	public static int parseAlpha(String s) {
		int a = SUtil.parseInt(s == null ? null : s.trim(), -1);
		return a < 0 || a > 255 ? -1 : a;
	}

	/** The typeface of a font tag ("family" or "pkg@fonts/x.ttf"); null when empty or unknown. */
	public static Typeface parseFont(Context ctx, String font) {
		return SUtil.isEmpty(font) ? null : FontFactory.getFont(ctx, font.trim());
	}
}
