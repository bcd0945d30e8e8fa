/*
 * Lets the user pick a picture from a fixed pictures directory in a gallery, preview it large, and
 * then store it in a theme as its wallpaper, its PWallpaper or both, along with a boxed alpha
 * value. initView lists the jpg and "b" files, wires the gallery and image switcher, and starts a
 * ShowMonitor thread. A gallery selection writes curr_path, and the monitor decodes a preview only
 * after that path stays unchanged across a 200 ms sleep. It then posts the bitmap to the switcher
 * and tags the switcher with the path it showed. The confirm dialog reads that tag, falls back to
 * currentDispPicName, and broadcasts a reload when the edited theme is the current theme.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ResParameters;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.ThemeFormart;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class WallpaperSetController extends BaseController implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	/**
	 * Height of each gallery cell, and the size passed to createBitmapPreview for gallery
	 * thumbnails.
	 */
	private static final int GALLERY_SCALE = 80;
	private static final String DEFAULT_PICTURES_DIR = "/sdcard/PandaHome/Pictures/";
	
	/**
	 * Position 0 is a fixed "empty" entry and positions 1..n map to picList[position - 1], so
	 * every index is shifted by one.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflate;
		private Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
			inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// With three pictures the count is 4; with no directory listing it is 1, the empty
			// entry alone.
			return picList == null ? 1 : picList.length + 1;
		}

		public Object getItem(int position) {
			// Position 0 yields null; with three files, position 2 yields picList[1].
			return position < 1 || position > picList.length ? null : picList[position - 1];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View localView = convertView;
			if (convertView == null) {
				ImageView imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(true);
				imageView.setLayoutParams(new Gallery.LayoutParams(120, WallpaperSetController.GALLERY_SCALE));
				imageView.setBackgroundResource(android.R.drawable.picture_frame);
				localView = imageView;
			}

			if (position == 0) {
				ImageView imageView = (ImageView) localView;
				imageView.setImageResource(R.drawable.empty);
			} else {
				// Thumbnails come from the activity cache first; on a miss the file is decoded and
				// cached, and a failed decode shows the no_support image.
				String filename = (String) getItem(position);
				Bitmap b = null;
				try {
					// Any failure in the cache lookup is treated as a miss.
					b = (Bitmap) act.getCache(filename);
				} catch (Exception e) {
					//do nothing, b will be null
				}
				ImageView imageView = (ImageView) localView;
				if (b != null) {
					imageView.setImageBitmap(b);
				} else {
					Bitmap bm = Utilities.createBitmapPreview(filename, GALLERY_SCALE);
					if (bm != null) {
						imageView.setImageBitmap(bm);
						act.putCache(filename, bm);
					} else {
						imageView.setImageResource(R.drawable.no_support);
					}
				}

			}

			return localView;
		}

		public float getAlpha(boolean focused, int offset) {
			// Fades with distance from the centre: offset 0 gives 1.0, offset 2 gives 0.6, and
			// offset 4 or more gives 0.2.
			return Math.max(0.2f, 1.0f - 0.2f * Math.abs(offset));
		}

		public float getScale(boolean focused, int offset) {
			// The centred item gets 1.0 and every other item 0.6; the max with 0 never changes the
			// result.
			return Math.max(0, offset == 0 ? 1.0f : 0.6f);
		}
	}

	private PandaTheme theme;
	private ImageSwitcher imageSwitcher;
	private File picFileDir;
	private ShowMonitor sMonitor = null;
	/**
	 * Index 0 tracks the wallpaper checkbox and index 1 the PWallpaper checkbox;
	 * createSelectDialog presets them, the checkboxes toggle them, and the OK listener reads them.
	 */
	final boolean[] isSelected = new boolean[2];
	/**
	 * Seek bar value in 0..255; the OK listener writes it only when it differs from savedProgress.
	 */
	private int mProgress = 0;
	private String[] picList = null;
	private View.OnClickListener confirmListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			createSelectDialog(theme).show();
		}
	};
	private int savedProgress = 0;

	/**
	 * Hand-off from the UI to the monitor thread: null means nothing pending, and the string
	 * "null" means the empty entry was chosen.
	 */
	private String curr_path;

	private String currentDispPicName;

	public WallpaperSetController(BaseActivity act) {
		super(act);
	}

	public void initView() {

		picFileDir = new File(DEFAULT_PICTURES_DIR);
		// The suffix match ignores case; list returns null when the directory is missing, which
		// the loop below and the adapter allow for.
		picList = picFileDir.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				boolean accepted = false;
				if (filename == null) {
					accepted = false;
				} else {
					String endWith = SUtil.getFielSuffix(filename);
					if ("jpg".equalsIgnoreCase(endWith) || "b".equalsIgnoreCase(endWith)) {
						accepted = true;
					}
				}
				return accepted;
			}
		});

		// Turns bare names into full paths, which the thumbnail decoder, the monitor and the theme
		// setters use.
		for (int i = 0; picList != null && i < picList.length; i++)
			picList[i] = DEFAULT_PICTURES_DIR + picList[i];

		// Requires a "themeId" extra in the launching intent.
		String themeId = act.getIntent().getExtras().getString("themeId");
		theme = new PandaTheme(ctx, themeId);

		// 选择壁纸
		Gallery g = (Gallery) act.findViewById(R.id.wallpaperSet_gallery_selectWallpaper);
		g.setAdapter(new ImageAdapter(act));
		g.setOnItemSelectedListener(this);

		// 壁纸展示
		imageSwitcher = (ImageSwitcher) act.findViewById(R.id.wallpaperSet_imageView_show);
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(act, android.R.anim.fade_out));

		act.findViewById(R.id.wallpaperSet_button_confirm).setOnClickListener(confirmListener);

		// 开始壁纸预览线程
		sMonitor = new ShowMonitor();
		sMonitor.start();

	}

	public void destroy() {
		if (sMonitor != null)
			sMonitor.stopMonitor();
	}

	public View makeView() {
		ImageView imageView = new ImageView(act);
		imageView.setBackgroundColor(0xFF000000);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	/**
	 * Starts a monitor if none exists, so previews still appear if a selection arrives before
	 * initView has started one.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (sMonitor == null) {
			sMonitor = new ShowMonitor();
			sMonitor.start();
		}
		// Shares the controller's lock with the monitor, so clearing the tag and setting curr_path
		// cannot interleave with the monitor's check-and-claim step.
		synchronized (this) {
		// Confirm then uses currentDispPicName until the monitor has shown this picture.
		imageSwitcher.setTag(null);

		// The "null" sentinel makes the monitor post the empty image, instead of the UI thread
		// doing it directly.
		if (position == 0) {
			curr_path = "null";
			currentDispPicName = null;
		} else if (position >= 1 && picList != null && position <= picList.length) {
			curr_path = picList[position - 1];
			currentDispPicName = picList[position - 1];
		} else {
			// Positions outside the list show the empty image at once and leave curr_path as it
			// was.
			imageSwitcher.setImageResource(R.drawable.empty);
			currentDispPicName = null;
		}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public Dialog createSelectDialog(final PandaTheme pandaTheme) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.select_operate_type);

		// The boxes start checked when the picture now shown is already the theme's wallpaper or
		// PWallpaper.
		if (currentDispPicName != null) {
			isSelected[0] = currentDispPicName.equalsIgnoreCase(theme.getWallpaper());
			isSelected[1] = currentDispPicName.equalsIgnoreCase(theme.getPWallpaper());
		} else {
			isSelected[0] = false;
			isSelected[1] = false;
		}

		builder.setView(createDialogView());
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// A single intent is reused, so each broadcast carries the latest "type". If both
				// boxes are checked and the alpha changed, three broadcasts go out: one with
				// TYPE_RELOAD_WALLPAPER, then two with TYPE_RELOAD_THEME. They are sent only when
				// the edited theme is the current one.
				String currId = ThemeManager.getCurrentTheme().getThemeID();
				Intent intent = new Intent("nd.panda.theme.apply");
				if (isSelected[0]) {
					// Concatenation turns a null tag into "null". The tag is null when the monitor
					// has not yet shown the selected picture, so the path then falls back to
					// currentDispPicName.
					String picturePath = imageSwitcher.getTag() + "";
					picturePath = "null".equals(picturePath) || "".equals(picturePath) ? currentDispPicName : picturePath;
					theme.setWallpaper(picturePath, true);
					if (theme.getThemeID().equals(currId)) {
						intent.putExtra("type", Globel.TYPE_RELOAD_WALLPAPER);
						intent.putExtra("themeId", theme.getThemeID());
						act.sendBroadcast(intent);
					}

				}
				if (isSelected[1]) {

					String picturePath = imageSwitcher.getTag() + "";
					picturePath = "null".equals(picturePath) || "".equals(picturePath) ? currentDispPicName : picturePath;
					theme.setPWallpaper(picturePath, true);
					if (theme.getThemeID().equals(currId)) {
						intent.putExtra("type", Globel.TYPE_RELOAD_THEME);
						intent.putExtra("themeId", theme.getThemeID());
						act.sendBroadcast(intent);
					}
				}
				if (savedProgress != mProgress) {
					// The alpha is stored as text under the "_boxed_alpha" key, the same key
					// createDialogView reads back.
					theme.setIconText("_boxed_alpha", null, String.valueOf(mProgress), true);
					if (theme.getThemeID().equals(currId)) {
						intent.putExtra("type", Globel.TYPE_RELOAD_THEME);
						intent.putExtra("themeId", theme.getThemeID());
						act.sendBroadcast(intent);

					}
				}

			}
		};

		DialogInterface.OnClickListener cencelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		};

		builder.setPositiveButton(R.string.alert_dialog_ok, okListener);
		builder.setNegativeButton(R.string.alert_dialog_cancel, cencelListener);
		return builder.create();
	}

	/**
	 * Builds the dialog body from the theme's stored alpha, or the default when none is stored.
	 * Resetting savedProgress here means the OK listener writes only changes made in this dialog.
	 */
	private View createDialogView() {
		String transparence = theme.getText("_boxed_alpha");
		if (transparence != null)
			mProgress = Integer.valueOf(transparence);
		else
			mProgress = ResParameters.DEFAULT_BOXED_ALPHA;
		savedProgress = mProgress;
		final String[] defaultString = res.getStringArray(R.array.select_app_type);
		final Drawable[] defaultIcon = new Drawable[] { res.getDrawable(R.drawable.expander_ic_maximized),
				res.getDrawable(R.drawable.expander_ic_minimized) };
		final TextView count;
		LayoutInflater factory = LayoutInflater.from(ctx);
		final LinearLayout layout = (LinearLayout) factory.inflate(R.layout.dialog, null);

		final LinearLayout expandableLayout = (LinearLayout) layout.findViewById(R.id.va);
		ImageButton expand = (ImageButton) layout.findViewById(R.id.expanded);
		expand.setImageDrawable(defaultIcon[0]);

		// Collapses or expands the optional section and swaps the button icon to match.
		expand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (expandableLayout.getVisibility() == View.VISIBLE) {
					((ImageButton) v).setImageDrawable(defaultIcon[1]);
					expandableLayout.setVisibility(View.GONE);
				} else {
					((ImageButton) v).setImageDrawable(defaultIcon[0]);
					expandableLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		TextView desktop = (TextView) layout.findViewById(R.id.desktop);
		desktop.setText(defaultString[0]);
		TextView programdrawer = (TextView) layout.findViewById(R.id.programdrawer);
		programdrawer.setText(defaultString[1]);
		TextView tr = (TextView) layout.findViewById(R.id.tr);

		count = (TextView) layout.findViewById(R.id.count_progress);
		// Shows alpha as a percentage using integer division: 128 gives 12800 / 255 = 50%, and 255
		// gives 100%.
		count.setText(String.valueOf(mProgress * 100 / 255) + "%");

		final CheckBox checkbox01 = (CheckBox) layout.findViewById(R.id.CheckBox01);
		checkbox01.setChecked(isSelected[0]);
		checkbox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected[0] = isChecked;
			}

		});
		final CheckBox checkbox02 = (CheckBox) layout.findViewById(R.id.CheckBox02);
		checkbox02.setChecked(isSelected[1]);
		checkbox02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected[1] = isChecked;
			}
		});

		SeekBar sb = (SeekBar) layout.findViewById(R.id.progress);
		// The bar's range equals the alpha range, so progress is stored as is.
		sb.setMax(255);
		sb.setProgress(mProgress);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				count.setText(String.valueOf(progress * 100 / 255) + "%");
				mProgress = progress;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});

		Locale locale = null;
		locale = res.getConfiguration().locale;

		if (locale != null)
			Log.i("locale", locale.getCountry());
		// Locales whose country is China keep the layout's text sizes; all others get smaller
		// fixed sizes.
		if (locale != null && locale.getCountry().equals(Locale.CHINA.getCountry())) {

		} else {
			desktop.setTextSize(15);
			programdrawer.setTextSize(15);
			tr.setTextSize(12);
		}

		return layout;

	}

	/**
	 * Debounces gallery scrolling: it snapshots curr_path, sleeps 200 ms, and decodes only if the
	 * value is unchanged. A fling that moves the selection within 200 ms therefore triggers no
	 * decode.
	 */
	private class ShowMonitor extends Thread {
		private volatile boolean flag = true;
		private String tmp = null;

		public void stopMonitor() {
			flag = false;
		}

		public void run() {
			while (flag) {
				tmp = curr_path;
				try {
					sleep(200);
				} catch (InterruptedException e1) {

					e1.printStackTrace();
				}
				// Skips when nothing is pending (null) or the selection moved during the sleep;
				// the next pass takes a fresh snapshot.
				if (tmp == null || !tmp.equals(curr_path)) {
					if (tmp != null)
						tmp = null;
					continue;
				}

				try {

					if (!"null".equals(curr_path)) {
						String path = curr_path;
						// Tries the file with AUTO_WALLPAPER_SUFFIX appended first, then the
						// picture itself, both at size 180.
						Bitmap preview = Utilities.createBitmapPreview(curr_path + ThemeFormart.AUTO_WALLPAPER_SUFFIX,
								180);
						if (preview == null) {
							preview = Utilities.createBitmapPreview(curr_path, 180);
						}
						final Bitmap bm = preview;
						// Checks again under the lock after the slow decode. If the user moved on,
						// this bitmap is dropped. Otherwise clearing curr_path stops a repeat
						// decode, and the tag records the shown path for the OK listener.
						synchronized (WallpaperSetController.this) {
							if (!path.equals(curr_path))
								continue;
							curr_path = null;
							imageSwitcher.setTag(path);
						}
						// View changes must run on the UI thread, so the result is posted to the
						// switcher.
						imageSwitcher.post(new Runnable() {
							public synchronized void run() {
								try {
									if (bm != null) {
										imageSwitcher.setImageDrawable(new BitmapDrawable(bm));
									} else {
										imageSwitcher.setImageResource(R.drawable.no_support);
									}
								} catch (Throwable e) {
								}
							}
						});

					} else {

						// Empty-entry branch: clears the sentinel so the empty image is posted
						// once.
						tmp = null;
						curr_path = null;
						imageSwitcher.post(new Runnable() {
							public synchronized void run() {
								try {
									imageSwitcher.setImageResource(R.drawable.empty);
								} catch (Throwable e) {
								}
							}
						});

					}
				} catch (Throwable e) {
					// Any Throwable, including running out of memory while decoding, is logged and
					// a collection requested; the loop keeps running.
					Log.w(TAG, "OutOfMemoryError getIconDrawable fail.");
					Runtime.getRuntime().gc();
					System.gc();
				}
			}
		}

	}

}
