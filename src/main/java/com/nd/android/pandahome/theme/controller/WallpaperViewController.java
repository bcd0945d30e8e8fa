/*
 * Shows the wallpapers stored in wallpaper_selected as a thumbnail grid with a count label, and
 * lets the user open one for cropping or delete entries. initView rereads the table into
 * imagesPath and imagesId, two lists that must stay index-aligned, and binds PicturesAdapter to
 * the grid. A grid click resolves the stored image id through the media thumbnails table and
 * starts CropImage with the resulting path. delAll and del change the table, both lists, the
 * adapter and the count label together, so that the screen matches the stored rows.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.view.CropImage;

import java.util.ArrayList;

public class WallpaperViewController extends BaseController { // 最终效果的view
	/**
	 * imagesPath and imagesId are parallel: position i in both refers to the same
	 * wallpaper_selected row.
	 */
	private ArrayList<String> imagesPath = new ArrayList<String>();
	/**
	 * Set only when the table has rows and shown in the count label.
	 */
	private int imagesCount = 0;
	public ArrayList<Integer> imagesId = new ArrayList<Integer>();
	private GridView wallpaperGrid;
	private TextView countView;
	private DBUtil db;
	private PicturesAdapter pa;

	public WallpaperViewController(BaseActivity act) {
		super(act);
	}

	public void initView() {
		db = new DBUtil(act);
		imagesPath.clear();
		imagesId.clear();

		Cursor cursor = db
				.query("select _data,image_id from wallpaper_selected");
		if (cursor != null && cursor.getCount() > 0) {
			Log.d("cursor.count", "................." + cursor.getCount());
			imagesCount = cursor.getCount();
			cursor.moveToFirst();
			for (int j = 0; j < imagesCount; j++) {
				imagesPath.add(cursor.getString(0));
				imagesId.add(cursor.getInt(1));
				cursor.moveToNext();
			}

		}
		db.close();
		if (cursor != null)
			cursor.close();

		countView = (TextView) act.findViewById(R.id.wallpaper_view_total);
		countView.setText(act.getResources().getString(R.string.ge,
				imagesCount));

		wallpaperGrid = (GridView) act.findViewById(R.id.wallpaper_view_grid);
		pa = new PicturesAdapter();
		wallpaperGrid.setAdapter(pa);
		wallpaperGrid.setBackgroundColor(Color.BLACK);
		wallpaperGrid.setSelector(R.drawable.apps_grid_selector);
		wallpaperGrid.setOnItemClickListener(itemClickListener);
		wallpaperGrid.setOnCreateContextMenuListener(act);

	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		private Cursor cursor = null;

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Looks up the _data column of the thumbnails table for the stored image id and passes
			// that path to CropImage.
			cursor = act.getContentResolver().query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					"image_id=?",
					new String[] { imagesId.get(position) + "" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Intent intent = new Intent(act, CropImage.class);
				intent.putExtra("imagePath", cursor.getString(0));
				act.startActivity(intent);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	};
	/**
	 * 第一次装完或升级完 自动设置PandaHome 下的图片壁纸
	 */
	private void IsFirstLauncher() {
		// The config preference flag means the insertion below runs only until the flag is first
		// written.
		SharedPreferences sp = act.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("wallpaperIsSetuped", false);
		if (!isFirst) {
			ContentResolver cr = act.getContentResolver();
			Cursor imagesCursor = cr
					.query(Uri
							.parse("content://media/external/images/image"),
							new String[] { "_data,image_id" },
							"_data like '/sdcard/PandaHome%'", null, null);
			// Inserts every media image whose path starts with the PandaHome folder on the sdcard,
			// doubling single quotes in each path.
			if (imagesCursor != null && imagesCursor.moveToFirst()) {
				for (int i = 0; i < imagesCursor.getCount(); i++) {
					Log.d("imagesCursor is not null", "_data"
							+ imagesCursor.getString(0));
					db
							.execSQL("insert into wallpaper_selected (_data,image_id) values ('"
									+ imagesCursor.getString(0).replace("'", "''")
									+ "','"
									+ imagesCursor.getInt(1) + "')");
					imagesCursor.moveToNext();
				}
				imagesCursor.close();
			}
			sp.edit().putBoolean("wallpaperIsSetuped", true).commit();
		}
	}

	/**
	 * 删除全部
	 */
	public void delAll() {
		db.execSQL("delete from wallpaper_selected");
		imagesId.clear();
		imagesPath.clear();
		pa.notifyDataSetChanged();
		countView.setText(act.getResources().getString(R.string.ge, 0));
	}

	/**
	 * 
	 * 删除一张桌面背景
	 * 
	 */
	public void del(int id) {
		Log.d("image_id", id + "");
		// The id argument is a list position; it is turned into the stored image id for the SQL,
		// and the same position is then removed from both lists so they stay aligned.
		db.execSQL("delete from wallpaper_selected where image_id="
				+ imagesId.get(id));
		imagesId.remove(id);
		imagesPath.remove(id);
		pa.notifyDataSetChanged();
		// Uses the adapter count, which now reflects the shortened list.
		countView.setText(act.getResources().getString(R.string.ge, pa
				.getCount()));
	}

	public void stop(){
		db.close();
	}
	public class PicturesAdapter extends BaseAdapter {
		public final int getCount() {
			return imagesPath.size();
		}

		public final Object getItem(int position) {
			return imagesPath.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;
			if (convertView == null) {
				i = new ImageView(act);
				i.setLayoutParams(new AbsListView.LayoutParams(80, 80));
				i.setBackgroundResource(R.drawable.thumbnail_selector);
				i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				// The previous bitmap of a reused cell is recycled before a new one is decoded
				// into it.
				Bitmap b = ((BitmapDrawable) ((ImageView) convertView)
						.getDrawable()).getBitmap();
				if (b != null) {
					b.recycle();
				}
				i = (ImageView) convertView;
			}
			BitmapFactory.Options option = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a decoded thumbnail uses a quarter of
			// the full image's pixels.
			option.inSampleSize = 2;
			i.setImageBitmap(BitmapFactory.decodeFile(imagesPath.get(position),
					option));
			i.setVisibility(View.VISIBLE);

			return i;
		}
	}
}
