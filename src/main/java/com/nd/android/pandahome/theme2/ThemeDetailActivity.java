/*
 * Loads one theme by the integer id in the intent extras and shows its title, intro, digg count
 * and preview images. A background thread fetches the theme through ProtocolController and
 * downloads every big image into the cache folder. It then posts to the UI-thread handler, which
 * fills the views, sets the gallery adapter and hides the wait panel. mTheme stays null until that
 * post runs, and every button except back is ignored until then. Save checks the SD card and then
 * follows isDownloaded, an optional confirmation dialog and download(). Digg and favourite send
 * their server calls on background threads, and digg is limited by a local log.
 */
package com.nd.android.pandahome.theme2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ShowBigImageActivity;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.util.LinkedCacheMap;
import com.nd.android.util.SUtil;
import com.nd.android.util.U;

import java.util.ArrayList;
import java.util.Locale;

public class ThemeDetailActivity extends Activity {

	/**
	 * All five buttons share the OCL listener.
	 */
	ImageButton btn_back,btn_mail,btn_favadd,btn_save,btn_digg;

	Context ctx;

	/**
	 * Null until the loader's post runs, and OCL's guard relies on that.
	 */
	Theme2 mTheme;

	TextView title, global_diggs, intro;

	ProtocolController pc;

	Gallery gallery;
	private LinearLayout waitPanel;
	
	/**
	 * Created with the activity on the main thread, so posted runnables touch views on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	
	boolean iszh = false;
	
	private LinkedCacheMap cacheMap = new LinkedCacheMap(5);

	

	Toast t =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.theme_detail);
		ctx = this;

		btn_digg = (ImageButton) findViewById(R.id.btn_digg);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_mail = (ImageButton) findViewById(R.id.btn_mail);
		btn_favadd = (ImageButton) findViewById(R.id.btn_favadd);
		btn_save = (ImageButton) findViewById(R.id.btn_save);

		btn_digg.setOnClickListener(OCL);
		btn_back.setOnClickListener(OCL);
		btn_mail.setOnClickListener(OCL);
		btn_favadd.setOnClickListener(OCL);
		btn_save.setOnClickListener(OCL);

		waitPanel = (LinearLayout) findViewById(R.id.waitPanel);
		title = (TextView) findViewById(R.id.theme_title);
		intro = (TextView) findViewById(R.id.theme_intro);
		global_diggs = (TextView) findViewById(R.id.global_diggs);

		Locale l = ctx.getResources().getConfiguration().locale;
		
		/**
		 * get theme info
		 */
		int id = this.getIntent().getExtras().getInt("id");
		pc = new ProtocolController(ctx);
		gallery = (Gallery) findViewById(R.id.gallery);
		// The theme and its images download off the main thread. The texts and the adapter are
		// set through the handler so views are only touched on the UI thread.
		new Thread() {

			public void run() {
				final Theme2 theme = pc.getTheme2InfoById(id, false);

				ArrayList<String> list = new ArrayList<String>();

				// The big image field holds paths joined by "#", for example "a.jpg#b.jpg" gives
				// two entries, and a null field gives no images.
				String[] urls = theme.big_img_url == null ? new String[0] : theme.big_img_url.split("#");

				for (String imgurl : urls) {
					
					// Each relative path gets a fixed server prefix before it is mapped to a cache
					// file.
					imgurl = "http://themes.example:888/" + imgurl;
					String path = U.url2path(imgurl,
							"/sdcard/PandaHome/caches/market/");
					// Images download one after another, so the wait panel stays up until all of
					// them are fetched.
					U.downloadImageByURL(imgurl, path);
					list.add(imgurl);
				}

				final ImageAdapter adapter = new ImageAdapter(ctx, list);
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Assigned on the UI thread together with the views, so a button press
						// after this sees a fully shown theme.
						mTheme = theme;
						// Chinese locales get the zh title and intro and the ad view is hidden,
						// while other locales get the default texts and the ad is shown.
						if(U.isZh()){
						title.setText(theme.getTitle_zh());
						intro.setText(theme.getIntro_zh());
						findViewById(R.id.ad).setVisibility(View.GONE);
						} else {
							title.setText(theme.getTitle());
							intro.setText(theme.getIntro());
							findViewById(R.id.ad).setVisibility(View.VISIBLE);
						}
						global_diggs.setText(getResources().getString(
								R.string.txt_global_diggs, theme.diggs));
						gallery.setAdapter(adapter);
						gallery.setOnItemClickListener(OICL);
						// The wait panel is hidden last, after the adapter and listener are in
						// place.
						waitPanel.setVisibility(View.GONE);
					}

				});
			};
		}.start();

	}
	
	/**
	 * Looks up DOWN_LOG by the plain theme id, the same string download() passes as id0, and needs
	 * mTheme to be loaded.
	 */
	private boolean isDownloaded() {
		int sid = mTheme.id;
		String sql = "select * from DOWN_LOG where id='" + sid + "'";
		DBUtil db = new DBUtil(ctx);
		Cursor cursor = db.query(sql);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			db.close();
			return true;
		} else
		{
			if (cursor != null)
				cursor.close();
			db.close();
			return false;
		}
	}
	
	/**
	 * If a log entry exists, a dialog asks first: OK calls download() and Cancel does nothing.
	 */
	public void startDownLoadService() {
		if (isDownloaded()) {
			new AlertDialog.Builder(ctx)
			.setTitle(R.string.down_old)
			.setMessage(R.string.down_again)
			.setIcon(R.drawable.dialog_warn_icon)
			.setPositiveButton(R.string.down_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
							download(); 
						}
					}).setNegativeButton(R.string.down_cancel, null).show();
		} else {
			download();  
		}
	}
	
	private void download(){
		// A URL that DownloadService already has queued only gives a toast.
		if(DownloadService.inDownList(this.mTheme.apt_url)){
			U.dpost(U.R(this.ctx, R.string.txt_downloading));
			U.dout("exit current " + mTheme.apt_url);
			return;
		}				 
		
		U.dout("new apt " + mTheme.apt_url);
		
		// One entry at index 0, with the plain theme id as its id.
		Intent intent = new Intent(ctx, DownloadService.class);
		intent.putExtra("count", 1);
		intent.putExtra("url" + 0, this.mTheme.apt_url);
		intent.putExtra("id" + 0, this.mTheme.id+"");
		startService(intent);
		// The server's download flag is sent on a separate thread and is not waited for.
		new Thread() { public void run() { pc.downThemeFlagForThemeMarket(mTheme.id); } }.start();
		U.dpost(U.R(this.ctx, R.string.txt_start_download_theme));
		
	}
	
	
	/**
	 * Builds one ImageView per URL by decoding the cached file for that URL.
	 */
	class ImageAdapter extends BaseAdapter {
		private final Context mContext;
		private ArrayList<String> urlList;

		public ImageAdapter(Context context,ArrayList<String> urlList ) {
			mContext = context;
			this.urlList=urlList;
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call and convertView is ignored.
			ImageView view = new ImageView(mContext);
			try {
				String path = U.url2path(urlList.get(position),
						"/sdcard/PandaHome/caches/market/");
				Bitmap bm = U.getBitmapForFile(path);
				view.setImageBitmap(bm);
				// The URL tag lets the click listener find the cached file again.
				view.setTag(urlList.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setBackgroundResource(R.drawable.gally_border);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// Default size is 133x200, and large screens replace it with 222x333.
			view.setLayoutParams(new Gallery.LayoutParams(133, 200));
			if(U.isLargeScreen()){
				view.setLayoutParams(new Gallery.LayoutParams(222, 333));
			}
			return view;
		}
	}

	private View.OnClickListener OCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Until the theme loads, only back works, so the other cases below can read mTheme
			// without a null check.
			if (mTheme == null && v.getId() != R.id.btn_back)
				return; // the theme is still loading
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_mail:
				final Intent it = new Intent(
						android.content.Intent.ACTION_SEND);
				// An empty recipient list, with the share text also put in sms_body for messaging
				// apps.
				String [] tos={""};
				it.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
				it.putExtra(android.content.Intent.EXTRA_TEXT, U.R(ctx,
						R.string.txt_share_txt));
				it.putExtra(android.content.Intent.EXTRA_SUBJECT, U.R(ctx,
						R.string.txt_share_subject));
				it.setType("text/plain");
				it.putExtra("sms_body", U.R(ctx, R.string.txt_share_txt));
				startActivity(Intent.createChooser(it, U.R(ctx,
						R.string.home_apps_share_title)));
				break;
			case R.id.btn_favadd:
				// The request runs in the background, and the toast is shown at once without
				// waiting for its result.
				new Thread() { public void run() { pc.addFavTheme(mTheme.id); } }.start();
				U.dpost(U.R(ctx, R.string.txt_add_fav));
				break;
			case R.id.btn_digg:
				DBUtil db = new DBUtil(ctx);
				// The local digg log is keyed by the plain theme id.
				if (!db.hasDigg(mTheme.id+"")) {
					new Thread() { public void run() { pc.diggsThemeForThemeMarket(mTheme.id+""); } }.start();
					db.insertDigLog(mTheme.id+"");
					U.dpost(U.R(R.string.txt_digg_it));
					// The local count goes up by one and is shown at once, for example 7 becomes
					// 8.
					mTheme.diggs++;
					global_diggs.setText(getResources().getString(
							R.string.txt_global_diggs, mTheme.diggs));
				} else {
					// The already-dugg toast appears only if more than 3000 ms have passed since
					// the last one, and since time1 starts at 0 the first one always shows.
					time2 = System.currentTimeMillis();
					if(time2-time1>3000){
					U.dpost(U.R(R.string.txt_digg_it_yet));
					time1= System.currentTimeMillis();
					}
					
				}
				db.close();
				break;
			case R.id.btn_save:
				// Without an SD card, the user gets a toast and no download starts.
				if (!SUtil.isSdPresent()) {
					Toast t = Toast.makeText(ctx,
							R.string.sdcard_unfound_msg,
							Toast.LENGTH_SHORT);
					t.show();
				} else {
					startDownLoadService();
				}
				break;
			}

		}

	};
	/**
	 * Timestamps used only to limit how often the repeated-digg toast appears.
	 */
	long time1=0,time2;
	
	/**
	 * Hands the decoded bitmap to the big-image screen through curPic, and shows a toast instead
	 * if nothing could be decoded.
	 */
	private AdapterView.OnItemClickListener OICL = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent().setClass(ctx, ShowBigImageActivity.class);
			U.dout( view.getTag());
			String path = U.url2path(view.getTag() + "", "/sdcard/PandaHome/caches/market/");
			Bitmap bitmap = U.getBitmapForFile(path);
			if (bitmap == null) {
				U.dpost(ctx, "null point");
			} else {
				U.getCacheData().curPic = bitmap;
				ctx.startActivity(it);
			}
		}
	};

	

}
