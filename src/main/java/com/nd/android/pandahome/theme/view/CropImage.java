/*
 * Loads the picture named by the "imagePath" extra, sized to the screen by
 * WallpaperSetupController.createFixWallBitmap, and shows it. The bitmap loaded here is the one
 * save() later crops. Confirm crops the largest centred region with the screen's aspect ratio and
 * writes it as a JPEG named after the picture. It then shows a toast for success or failure and
 * closes; cancel only closes.
 */
package com.nd.android.pandahome.theme.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.controller.WallpaperSetupController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture of extra "imagePath". Confirm saves its centre, cut to the screen's
 * proportions, as /sdcard/dcim/wallpaper/<name>.jpg, the edited copy that
 * TimingReceiver.editedWallpaper sets instead of the picture.
 */
public class CropImage extends Activity {
	private String path;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		path = getIntent().getStringExtra("imagePath");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bitmap = WallpaperSetupController.createFixWallBitmap(path, dm.widthPixels, dm.heightPixels, false);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(CropImage.this, save() ? R.string.crop_saved : R.string.crop_failed,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean save() {
		// With no loaded bitmap there is nothing to crop, so failure is reported.
		if (bitmap == null) {
			return false;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Largest crop with the screen's ratio that fits the bitmap; e.g. a 1000x1000 bitmap on a
		// 480x800 screen gives cw = min(1000, 1000*480/800 = 600) = 600 and ch = min(1000,
		// 1000*800/480 = 1666) = 1000.
		int cw = Math.min(w, h * dm.widthPixels / dm.heightPixels);
		int ch = Math.min(h, w * dm.heightPixels / dm.widthPixels);
		// The offsets centre the crop: in that example (1000-600)/2 = 200 on x and 0 on y.
		Bitmap part = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		// Base name without extension. If the last dot comes before the last slash, as with a
		// dotted folder, the whole last segment is kept, e.g. "/a/b.c/img" gives "img".
		String name = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length());
		File dir = new File("/sdcard/dcim/wallpaper/");
		dir.mkdirs();
		try {
			File file = new File(dir, name + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = part.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// A failed compress deletes the file so that no broken JPEG is left behind.
			if (!ok) {
				file.delete();
			}
			return ok;
		} catch (Exception e) {
			// Any I/O error, e.g. an unwritable directory, is reported through the toast instead
			// of crashing the click handler.
			return false;
		}
	}
}
