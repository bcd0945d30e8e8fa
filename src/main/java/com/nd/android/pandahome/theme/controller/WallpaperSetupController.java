/*
 * Lets the user choose wallpapers from the device's media thumbnails by dragging them from a grid
 * into a gallery strip, then saves the choices. initView loads thumbnail paths and image ids into
 * parallel lists and attaches the same click, long-click and touch listeners to both the grid and
 * the gallery. A long press hides the pressed item, shows a zoomed copy in move and sets
 * isDraging. The touch listener then moves that copy, and on release it either appends a grid
 * image to wallpapers or removes a gallery item that was dragged above the gallery. The OK button
 * writes each chosen path and its image id into wallpaper_selected, and both buttons end by
 * opening WallpaperViewActivity.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.view.WallpaperPictureBrowseActivity;
import com.nd.android.pandahome.theme.view.WallpaperViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class WallpaperSetupController extends BaseController {

	/**
	 * Thumbnail file paths in media-store order; entry i pairs with imagesId[i], and click and
	 * save code find that index with indexOf.
	 */
	private ArrayList<String> imageFullName = new ArrayList<String>();

	/**
	 * Paths dropped into the gallery, in drop order; nothing checks for duplicates, so the same
	 * image can appear more than once.
	 */
	private ArrayList<String> wallpapers = new ArrayList<String>();

	/**
	 * Stays null when the thumbnail query returns no rows; the lists are then empty, so no grid
	 * item exists to index it.
	 */
	private int[] imagesId = null;

	private ImageView move = null;
	private Animation anim = null;

	private GridView picturesGrid = null; // 图片列表

	private int itemViewTop = 0; // 被拖拽View 的顶部
	private int itemViewLeft = 0; // 被拖拽View 的左边
	private boolean isDraging = false;

	private Gallery gallery = null; // 已拖拽选中到列表的图片
	private AbsoluteLayout container = null;
	/**
	 * Adapter position of the dragged item, in the grid or the gallery according to
	 * movingItemType.
	 */
	private int movingViewId = -1; // 当前拖拽View的位置
	private DBUtil db;
	private GalleryAdapter galleryAdapter = null;

	private final static int GRID_ITEM_MOVING_FLAG = 1;
	private final static int GALLERY_ITEM_MOVING_FLAG = 2;
	private int movingItemType = GRID_ITEM_MOVING_FLAG;

	/**
	 * Captured at each long press and used on release to decide which band the drop fell into.
	 */
	private int gridHeight = 0;
	private int galleryHeight = 0;
	
	public static final int MAX_WALLPAPER_W = 80;
	public static final int MAX_WALLPAPER_H = 80;

	public WallpaperSetupController(BaseActivity act) {
		super(act);
	}

	public void initView() {
		db = new DBUtil(act);
		String[] projection = new String[] {
				MediaStore.Images.Thumbnails.DATA,
				MediaStore.Images.Thumbnails.IMAGE_ID };
		Cursor cursor = act.getContentResolver().query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		// Copies every row so that the path and the id at the same index come from the same
		// thumbnail.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			imagesId = new int[cursor.getCount()];
			for (int j = 0; j < cursor.getCount(); j++) {
				imageFullName.add(cursor.getString(0));
				imagesId[j] = cursor.getInt(1);
				cursor.moveToNext();
			}
		} else {
			Log.d("cursor.null", "cursor is null.............");
		}
		if (cursor != null) {
			cursor.close();
		}
		move = (ImageView) act.findViewById(R.id.moveImage);
		picturesGrid = (GridView) act.findViewById(R.id.grid);
		picturesGrid.setAdapter(new PicturesAdapter());
		picturesGrid.setBackgroundColor(Color.BLACK);
		picturesGrid.setSelector(R.drawable.apps_grid_selector);
		picturesGrid.setOnItemLongClickListener(itemLongClickListener);
		picturesGrid.setOnTouchListener(onTouchListener);
		picturesGrid.setOnItemClickListener(itemClickListener);
		picturesGrid.cancelLongPress();

		gallery = (Gallery) act.findViewById(R.id.gallery);
		galleryAdapter = new GalleryAdapter();
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemLongClickListener(itemLongClickListener);
		gallery.setOnTouchListener(onTouchListener);
		gallery.setOnItemClickListener(itemClickListener);

		container = (AbsoluteLayout) act.findViewById(R.id.container);

		// setFillAfter keeps the zoomed state after the animation ends, so the floating copy stays
		// enlarged while it is dragged.
		anim = AnimationUtils.loadAnimation(act, R.anim.zoom_in);
		anim.setZAdjustment(Animation.ZORDER_TOP);
		anim.setFillAfter(true);

		Button finish = (Button) act.findViewById(R.id.ok);
		finish.setOnClickListener(finishButtonListener);
		Button cancel = (Button) act.findViewById(R.id.cancel);
		cancel.setOnClickListener(cancelButtonListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int imageIndex = position;
			// imagesId is indexed by grid position, so a gallery position is mapped back through
			// its path; with imageFullName [a, b] and wallpapers [b], gallery position 0 gives
			// index 1.
			if (parent.equals(gallery)) {
				// the trailing placeholder items of the gallery are not images
				if (position >= wallpapers.size()) {
					return;
				}
				imageIndex = imageFullName.indexOf(wallpapers.get(position));
			}

			// The thumbnail's IMAGE_ID is the _ID of the full image, so this query returns the
			// full-size image path to browse.
			Cursor cursor = act.getContentResolver()
					.query(
							Uri.parse("content://media/external/images/media"),
							new String[] { MediaStore.Images.ImageColumns.DATA },
							BaseColumns._ID + "=?",
							new String[] { imagesId[imageIndex] + "" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Intent intent = new Intent(act,
						WallpaperPictureBrowseActivity.class);
				intent.putExtra("imagePath", cursor.getString(0));
				act.startActivity(intent);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	};

	/**
	 * 
	 * GridView 数据适配器
	 * 
	 * 
	 */
	public class PicturesAdapter extends BaseAdapter {
		public final int getCount() {
			return imageFullName.size();
		}

		public final Object getItem(int position) {
			return imageFullName.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view's old bitmap is recycled before the new thumbnail, decoded to about
		 * 80x80, replaces it, which keeps at most one decoded bitmap per visible cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			if (convertView == null) {
				i = new ImageView(act);
				i.setLayoutParams(new GridView.LayoutParams(
						MAX_WALLPAPER_W, MAX_WALLPAPER_H));
				i.setBackgroundResource(R.drawable.thumbnail_selector);
				i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				Bitmap b = ((BitmapDrawable) ((ImageView) convertView)
						.getDrawable()).getBitmap();
				if (b != null) {
					b.recycle();
				}
				i = (ImageView) convertView;
			}
			i.setImageBitmap(createFixWallBitmap(imageFullName.get(position),MAX_WALLPAPER_W,MAX_WALLPAPER_H,false));

			i.setVisibility(View.VISIBLE);

			return i;
		}

	}

	private View.OnClickListener finishButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Each chosen path is mapped back to its grid index to fetch the image id, and single
			// quotes are doubled so the path fits in the SQL literal.
			if (wallpapers.size() > 0) {
				for (int i = 0; i < wallpapers.size(); i++) {
					// 写入数据库
					int position = imageFullName.indexOf(wallpapers.get(i));
					db
							.execSQL("insert into wallpaper_selected (_data,image_id)values('"
									+ wallpapers.get(i).replace("'", "''")
									+ "',"
									+ imagesId[position]
									+ ")");
				}
			}
			// The database is closed before the next activity starts because this activity
			// finishes immediately afterwards.
			db.close();
			Toast.makeText(act, R.string.toast_theme_setup_add, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(act, WallpaperViewActivity.class);
			act.startActivity(intent);
			act.finish();
		}
	};
	private View.OnClickListener cancelButtonListener = new View.OnClickListener() {

		public void onClick(View view) {
			Intent intent = new Intent(act, WallpaperViewActivity.class);
			act.startActivity(intent);
			act.finish();
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			gridHeight = picturesGrid.getHeight();
			galleryHeight = gallery.getHeight();
			if (parent.equals(gallery)) {
				if (position >= wallpapers.size()) {
					return true;
				}
				movingItemType = GALLERY_ITEM_MOVING_FLAG;
			} else {

				// scroll the gallery step by step to its end
				new Thread() {
					public void run() {
						int initPosition = gallery.getSelectedItemPosition();
						for (int i = initPosition, n = wallpapers.size(); i < n; i++) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							msgHandler.sendEmptyMessage(0);
						}
					}
				}.start();
				movingItemType = GRID_ITEM_MOVING_FLAG;
			}
			movingViewId = position;
			// The source item is hidden while its copy is dragged; ACTION_UP makes it visible
			// again unless the item was removed.
			view.setVisibility(View.GONE);
			itemViewLeft = view.getLeft();

			int itemViewWidth = 0;

			if (movingItemType == GALLERY_ITEM_MOVING_FLAG) {
				// The gallery sits below the grid in the container, so gridHeight is added to
				// convert the item's top into container coordinates.
				itemViewTop = view.getTop() + gridHeight;
				itemViewWidth = 107;

				move.setImageBitmap(createFixWallBitmap((String) wallpapers
						.get(position), MAX_WALLPAPER_W, MAX_WALLPAPER_H,false));
			} else {
				itemViewTop = view.getTop();
				itemViewWidth = 80;

				move.setImageBitmap(createFixWallBitmap(imageFullName
						.get(position),  107,80,false));
			}
			move.setVisibility(View.VISIBLE);
			AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams(
					itemViewWidth, MAX_WALLPAPER_H, itemViewLeft, itemViewTop);
			move.setLayoutParams(absoluteParams);
			move.startAnimation(anim);
			// From now on the touch listener moves the copy and consumes events instead of letting
			// the list scroll.
			isDraging = true;
			return false;
		}
	};
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Finger offset from the copy's top-left corner, taken on the first move and cleared on
		// each down; finger (50,130) with item origin (40,100) gives (10,30).
		int[] temp = new int[2];

		public boolean onTouch(View v, MotionEvent event) {
			int eventaction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				temp[0] = 0;
				temp[1] = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDraging) {
					if (temp[0] == 0 && temp[1] == 0) {
						temp[0] = x - itemViewLeft;
						temp[1] = y - itemViewTop;
					}
					// Keeps the grabbed point under the finger by subtracting the stored offset
					// and preserving the copy's measured size.
					move.layout(x - temp[0], y - temp[1],
							x - temp[0] + move.getWidth(), y - temp[1]
									+ move.getHeight());
					container.invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isDraging) {
					move.setVisibility(View.GONE);
					move.layout(0, 0, 0, 0);
					container.invalidate();
					View view;
					
					if (movingItemType == GALLERY_ITEM_MOVING_FLAG) {
						// y is relative to the gallery, so a release at or above its top edge (y
						// <= 0) removes that selection.
						if (y > 0) {
							view = gallery.getChildAt(movingViewId
									- gallery.getFirstVisiblePosition());
							if (movingViewId >= 0 && view != null)
								view.setVisibility(View.VISIBLE);
						} else {
							wallpapers.remove(movingViewId);
							galleryAdapter.notifyDataSetChanged();
						}
					} else {
						view = picturesGrid.getChildAt(movingViewId
								- picturesGrid.getFirstVisiblePosition());
						if (movingViewId >= 0 && view != null)
							view.setVisibility(View.VISIBLE);
						// y is relative to the grid, so only a release inside the gallery band
						// adds the image; with gridHeight 300 and galleryHeight 100, y from 301 to
						// 399 adds it.
						if (y > gridHeight && y < (gridHeight + galleryHeight)) 
						{
							wallpapers.add(wallpapers.size(), imageFullName
									.get(movingViewId));
							galleryAdapter.notifyDataSetChanged();
						}
					}
					isDraging = false;
					return true;
				}
				break;
			}
			// Returning true while dragging keeps the list from handling these moves itself.
			return isDraging;
		}

	};
	/**
	 * Runs on the UI thread, so the gallery is scrolled here rather than by the timer thread.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			}
		}
	};

	public class GalleryAdapter extends BaseAdapter {
		public int getCount() {
			// Two trailing placeholder items drawn with R.drawable.wd give room at the end of the
			// strip to drop onto; click and long-press handlers ignore them.
			return wallpapers.size() + 2;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			Log.d("galaryAdapter", "......................" + position);
			if (convertView == null) {
				i = new ImageView(act);
				i.setLayoutParams(new Gallery.LayoutParams(107, MAX_WALLPAPER_H));
				i.setBackgroundResource(R.drawable.thumbnail_selector);
				i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				Bitmap b = ((BitmapDrawable) ((ImageView) convertView)
						.getDrawable()).getBitmap();
				// the placeholder's bitmap is the shared resource one and must stay usable
				if (b != null && b != ((BitmapDrawable) act.getResources().getDrawable(R.drawable.wd)).getBitmap()) {
					b.recycle();
				}
				i = (ImageView) convertView;
			}

			if (position >= wallpapers.size()) {
				i.setImageResource(R.drawable.wd);
			} else {
				i.setImageBitmap(createFixWallBitmap(wallpapers.get(position),MAX_WALLPAPER_W,MAX_WALLPAPER_H,false));
			}

			return i;
		}
	}

	/**
	 * Picks a subsample factor as the larger of the integer ratios of size to limit, each at least
	 * 1: a 640x480 image with an 80x80 limit gives 8 and 6, so 8 is used and the result is 80x60.
	 * Returns null if the file is missing, its size cannot be read or decoding throws.
	 */
	public static Bitmap createFixWallBitmap(String path,int maxWidth,int maxHeight,boolean autoSave)
	{
		File file = new File(path);
		Bitmap bitmap = null;
		
		if(!file.exists()){
			return null;
		}
		
		int[] wh = getImageWH(path);
		if(wh[0]==-1 || wh[1]==-1) return null;
		
		InputStream fis = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			int w = 1,h = 1;
			if(wh[0] <  maxWidth)
			{
				w = 1;
			}
			else 
			{
				w = wh[0]/maxWidth;
			}
			
			if(wh[1]< maxHeight)
			{
				h = 1;
			}
			else
			{
				h = wh[1]/maxHeight;
			}
			options.inSampleSize = Math.max(w, h);

			fis = new FileInputStream(path);

			bitmap = BitmapFactory.decodeStream(fis, null, options);
			// Clearing fis after a successful close stops the finally block from closing it again.
			fis.close();
			fis = null;

			
		}
		catch (Throwable e) {
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable e) {
				}
			}
		}
		
		
		return bitmap;
	}
	/**
	 * 
	 * 返回 图片  width height
	 * 
	 * @return int[]
	 */
	public static int[] getImageWH(String path)
	{
		// Returns {-1,-1} for a null path, a missing file or a directory, and stays {-1,-1} if
		// reading fails; inJustDecodeBounds reads only the header, so no pixels are allocated.
		if(path==null) return new int[]{-1,-1};
		File file = new File(path);
		if(!file.exists() || file.isDirectory()) return new int[]{-1,-1};
		
		InputStream fis = null;
		int[] result = new int[]{-1,-1};
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			fis = new FileInputStream(path);
			BitmapFactory.decodeStream(fis, null, options);
			
			result[0] = options.outWidth;
			result[1] = options.outHeight;
			fis.close();
			

		}catch (Throwable e) {

		}
		return result;
	}
}
