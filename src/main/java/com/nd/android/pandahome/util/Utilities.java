/*
 * Unpacks zip archives from assets or files into a directory through one private unzip loop, and
 * scales drawables and bitmaps into square launcher-sized bitmaps through one private fit step.
 * Pictures are decoded with a power-of-two reduction chosen from their header.
 */
package com.nd.android.pandahome.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip extraction and icon/picture scaling.
 */
public class Utilities {

	/** Unzips the asset into destDir; existing files are replaced only when overwrite is set. */
	public static boolean ectract(Context ctx, String assetPath, String destDir, boolean overwrite) {
		try {
			// unzip closes the asset stream in its finally block. An archive that unpacks to an
			// empty list still counts as true.
			return unzip(ctx.getAssets().open(assetPath), destDir, overwrite) != null;
		} catch (IOException e) {
			U.dout(e);
			return false;
		}
	}

	/** Unzips zipPath into destDir; the extracted files, or null on failure. */
	public static ArrayList<Object> ectract(String zipPath, String destDir, boolean overwrite) {
		try {
			// If the FileInputStream cannot be opened, the method returns before unzip, so unzip's
			// finally never needs to close it.
			return unzip(new FileInputStream(zipPath), destDir, overwrite);
		} catch (IOException e) {
			U.dout(e);
			return null;
		}
	}

	private static ArrayList<Object> unzip(InputStream in, String destDir, boolean overwrite) {
		ArrayList<Object> files = new ArrayList<Object>();
		ZipInputStream zin = new ZipInputStream(in);
		try {
			byte[] buf = new byte[8192];
			// The trailing separator stops a sibling directory such as "dest2" from passing the
			// prefix test meant for "dest".
			String root = new File(destDir).getCanonicalPath() + File.separator;
			ZipEntry e;
			while ((e = zin.getNextEntry()) != null) {
				File f = new File(destDir, e.getName());
				// Entries whose canonical path lands outside destDir, for example names that climb
				// with "..", are skipped without being written.
				if (!f.getCanonicalPath().startsWith(root))
					continue;
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// The file is listed even when it already exists and is kept, so the list names
				// every file the archive holds.
				files.add(f);
				if (f.exists() && !overwrite)
					continue;
				// Zips may hold no entries for their directories, so the parent is created before
				// each file is written.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					while ((n = zin.read(buf)) != -1)
						out.write(buf, 0, n);
				} finally {
					out.close();
				}
			}
			return files;
		} catch (IOException ex) {
			U.dout(ex);
			return null;
		} finally {
			try {
				zin.close();
			} catch (IOException ex) {
				U.dout(ex);
			}
		}
	}

	/** The icon fitted (ratio kept, centred) into the system launcher icon size. */
	public static Drawable createIconThumbnail(Drawable icon, Context ctx) {
		int size = iconSize(ctx);
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		// Drawables without an intrinsic size report -1, and those are returned as they are.
		if (w <= 0 || h <= 0 || (w == size && h == size))
			return icon;
		return new BitmapDrawable(ctx.getResources(), fit(icon, w, h, size));
	}

	public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context ctx) {
		int size = iconSize(ctx);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == size && h == size)
			return bitmap;
		// Always returns a new size-by-size bitmap, even when the source is smaller than the icon
		// size.
		return fit(new BitmapDrawable(ctx.getResources(), bitmap), w, h, size);
	}

	/** Decoded at the largest power-of-two reduction still at least size high; null if unreadable. */
	public static Bitmap createBitmapPreview(String path, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the header is read. outHeight is filled in, and no
		// pixels are allocated.
		BitmapFactory.decodeFile(path, o);
		if (o.outHeight <= 0)
			return null;
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		// Example: outHeight 1000 and size 200. 1000/2 is 500 and 1000/4 is 250, both at least
		// 200, but 1000/8 is 125, so inSampleSize stays 4 and the picture decodes about 250 high.
		while (o.outHeight / (o.inSampleSize * 2) >= size)
			o.inSampleSize *= 2;
		return BitmapFactory.decodeFile(path, o);
	}

	private static int iconSize(Context ctx) {
		return ctx.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	private static Bitmap fit(Drawable d, int w, int h, int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// The smaller ratio makes the longer side fill the square. Example: 96x48 into 72 gives
		// scale 0.75, which draws 72x36 with left 0 and top 18.
		float scale = Math.min((float) size / w, (float) size / h);
		int dw = Math.round(w * scale);
		int dh = Math.round(h * scale);
		int left = (size - dw) / 2;
		int top = (size - dh) / 2;
		// The drawable may be shared by other views, so its old bounds are restored after drawing.
		Rect old = new Rect(d.getBounds());
		d.setBounds(left, top, left + dw, top + dh);
		d.draw(new Canvas(b));
		d.setBounds(old);
		return b;
	}
}
