/*
 * Shows one market theme. It reads the theme id from the launching intent, then loads the theme
 * record and downloads its preview images on a worker thread. On the UI thread, through the
 * handler, it fills in the title, intro, digg count and an image gallery. Until that post runs,
 * mTheme is null and every button except back is ignored. The buttons add the theme to favorites,
 * digg it, share text through a chooser, or download it via DownloadService after checking
 * DOWN_LOG for an earlier download. Tapping a preview opens it full size in ShowBigImageActivity.
 */
package com.nd.android.pandahome.theme;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.protocol.ProtocolController;
import com.nd.android.pandahome.theme.bean.Theme2;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.U;

import java.util.ArrayList;
import java.util.Locale;

public class ThemeDetailActivity extends Activity {

	Context ctx;
	ImageButton btn_back, btn_save, btn_mail, btn_favadd, btn_digg;
	/**
	 * Set only on the UI thread once loading finishes; the click listener takes null to mean the
	 * theme is still loading.
	 */
	Theme2 mTheme;
	TextView title, intro, global_diggs;
	ProtocolController pc;
	Gallery g;
	AdView ad;
	/**
	 * Created on the main thread, so runnables posted to it run where views may be touched.
	 */
	private Handler handler = new Handler();

	private LinearLayout waitPanel;
	/**
	 * True when the locale's country matches China; it selects the Chinese title and intro and
	 * hides the ad view.
	 */
	boolean iszh = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.theme_detail);

		ctx = this;

		U.setCtxForGetResString(ctx);

		btn_digg = (ImageButton) this.findViewById(R.id.btn_digg);
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_mail = (ImageButton) this.findViewById(R.id.btn_mail);
		btn_favadd = (ImageButton) this.findViewById(R.id.btn_favadd);
		btn_save = (ImageButton) this.findViewById(R.id.btn_save);

		btn_digg.setOnClickListener(OCL);
		btn_back.setOnClickListener(OCL);
		btn_mail.setOnClickListener(OCL);
		btn_favadd.setOnClickListener(OCL);
		btn_save.setOnClickListener(OCL);

		waitPanel = (LinearLayout) this.findViewById(R.id.waitPanel);
		
		title = (TextView) this.findViewById(R.id.theme_title);
		intro = (TextView) this.findViewById(R.id.theme_intro);
		global_diggs = (TextView) this.findViewById(R.id.global_diggs);
		Locale l=ctx.getResources().getConfiguration().locale;
		if(l.getCountry().equals(Locale.CHINA.getCountry())){
			iszh=true;
		}
		
		Bundle bl = this.getIntent().getExtras();
		// getExtras returns null when no extras were passed, so the launching intent must carry an
		// id extra.
		int id = bl.getInt("id");

		pc = new ProtocolController(ctx);

		g = (Gallery) this.findViewById(R.id.gallery);
		
		// Fetch the theme and download the preview images in the background (no network on the UI
		// thread), then show them on the UI thread
		new Thread() {
			public void run() {
				final Theme2 theme = pc.getTheme2InfoById(id);
				ArrayList<String> list = new ArrayList<String>();

				// big_img_url holds image paths separated by '#'. For "a.jpg#b.jpg" two images are
				// fetched, while a null value gives an empty gallery.
				String str[] = theme.big_img_url == null ? new String[0] : theme.big_img_url.split("#");
				
				// Each image is saved to its cache path before the adapter is built, because
				// getView and the item click listener read the bitmap from that file.
				for (String s : str) {
					String outPath = U.url2path("http://themes.example:888/"
							+ s, "/sdcard/PandaHome/caches/market/");

					U.downloadImageByURL("http://themes.example:888/"
							+ s, outPath);

					// The list keeps full URLs, which the adapter maps back to the same cache file
					// via url2path.
					list.add("http://themes.example:888/" + s);
				}

				final ImageAdapter adapter = new ImageAdapter(ctx, list);
				handler.post(new Runnable() {
					public void run() {
						// Assigned inside the posted runnable, so the buttons become active
						// together with the filled-in views.
						mTheme = theme;
						if(iszh){
							title.setText(theme.getTitle_zh());
							intro.setText(theme.getIntro_zh());
							findViewById(R.id.ad).setVisibility(View.GONE);
						}else{
						title.setText(theme.getTitle());
						intro.setText(theme.getIntro());
						findViewById(R.id.ad).setVisibility(View.VISIBLE);
						}
						global_diggs.setText(getResources().getString(
								R.string.txt_global_diggs, theme.diggs));
						g.setAdapter(adapter);
						g.setOnItemClickListener(OICL);
						// Hiding the wait panel is the only visible sign that loading has
						// finished.
						waitPanel.setVisibility(View.GONE);
					}

				});
			}
		}.start();
	}

	private View.OnClickListener OCL = new View.OnClickListener() {

		public void onClick(View v) {
			// Back always works; the other actions need the loaded theme's id and urls.
			if (mTheme == null && v.getId() != R.id.btn_back)
				return; // the theme is still loading
			switch (v.getId()) {

			case R.id.btn_back:
				ThemeDetailActivity.this.finish();
				break;
			case R.id.btn_favadd:
				// The controller call runs off the UI thread, and the toast shows at once without
				// waiting for it.
				new Thread() { public void run() { pc.addFavTheme(mTheme.id); } }.start();
				U.dpost(U.R(ctx, R.string.txt_add_fav));
				break;
			case R.id.btn_save:
				startDownLoadService();
				break;
			case R.id.btn_mail:

				Intent it = new Intent(Intent.ACTION_SEND);
				// An empty recipient list leaves the address to the user in the chosen mail app.
				String[] tos = { "" };
				it.putExtra(Intent.EXTRA_EMAIL, tos);
				it.putExtra(Intent.EXTRA_TEXT,
						U.R(ctx, R.string.txt_share_txt));
				it.putExtra(Intent.EXTRA_SUBJECT, U.R(ctx,
						R.string.txt_share_subject));
				it.setType("text/plain");
				// sms_body lets a messaging app picked from the chooser prefill the same text.
				it.putExtra("sms_body", U.R(ctx, R.string.txt_share_txt));
				startActivity(Intent.createChooser(it, U.R(ctx,
						R.string.home_apps_share_title)));

				break;
			case R.id.btn_digg:
				new Thread() { public void run() { pc.diggsTheme(mTheme.id); } }.start();
				U.dpost(U.R(ctx, R.string.txt_digg_it));

				// The count is raised locally so the label updates without fetching the theme
				// again.
				mTheme.diggs++;

				global_diggs.setText(ThemeDetailActivity.this.getResources()
						.getString(R.string.txt_global_diggs, mTheme.diggs));
				break;

			}
		}
	};

	public class ImageAdapter extends BaseAdapter {
		boolean isLagerScr = false;
		boolean isLowScr = false;
		private final Context mContext;
		private ArrayList<String> urlList;

		public ImageAdapter(Context c, ArrayList<String> urlList) {
			mContext = c;
			this.urlList = urlList;

			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			int w = wm.getDefaultDisplay().getWidth();
			// Only exact widths change the thumbnail size: 480 pixels gives 222x333, 240 gives
			// 100x150, and any other width keeps 133x200.
			if (w == 480) {
				isLagerScr = true;
			}
			if (w == 240) {
				isLowScr = true;
			}

		}

		public int getCount() {
			return this.urlList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call, ignoring convertView, so each item decodes its
			// bitmap from file again.
			ImageView i = new ImageView(mContext);
			try {
				String outPath = U.url2path(urlList.get(position),
						"/sdcard/PandaHome/caches/market/");
				i.setImageBitmap(U.getBitmapForFile(outPath));
				// The URL stored in the tag is how the click listener finds the same cached file.
				i.setTag(urlList.get(position));

			} catch (Exception e) {
				e.printStackTrace();
			}
			i.setBackgroundResource(R.drawable.gally_border);
			i.setScaleType(ImageView.ScaleType.FIT_XY);

			i.setLayoutParams(new Gallery.LayoutParams(133, 200));
			if (isLagerScr)
				i.setLayoutParams(new Gallery.LayoutParams(222, 333));
			if (isLowScr)
				i.setLayoutParams(new Gallery.LayoutParams(100, 150));
			return i;
		}
	}

	private AdapterView.OnItemClickListener OICL = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent it = new Intent().setClass(ctx, ShowBigImageActivity.class);

			U.dout(view.getTag());

			// Concatenation turns a missing tag into the text "null" instead of throwing.
			String tag = "" + view.getTag();
			String outPath = U.url2path(tag, "/sdcard/PandaHome/caches/market/");
			Bitmap bitmap = U.getBitmapForFile(outPath);

			if (bitmap == null) {
				U.dpost(ctx, "null point");
			} else {
				// The bitmap reaches ShowBigImageActivity through the shared cache object rather
				// than the intent, and the activity starts only when decoding succeeded.
				U.getCacheData().curPic = bitmap;
				ctx.startActivity(it);
			}
		}
	};

	private boolean isDownloaded()
	{
		int sid=mTheme.id;		

		// Any row with this theme id in DOWN_LOG counts as an earlier download.
		String sql="select * from DOWN_LOG where id='"+sid+"'";
		Cursor cursor=null;
		DBUtil dbUtil=new DBUtil(ctx);
		cursor=dbUtil.query(sql);
		// Both branches close the cursor, when there is one, and the database helper before
		// returning.
		if(cursor!=null && cursor.getCount()>0)
		{
			cursor.close();
			dbUtil.close();
			return true;
		}	
		else
		{
			if(cursor!=null)
				cursor.close();
			dbUtil.close();
			return false;
		}

	}	
	
	public void startDownLoadService()
	{
		// An earlier download triggers a confirmation dialog; its OK button calls download and
		// cancel does nothing.
		if(isDownloaded())
		{
		
			new AlertDialog.Builder(ctx)
			.setTitle(R.string.down_old)
			.setMessage(R.string.down_again)
			.setIcon(R.drawable.dialog_warn_icon)
			.setPositiveButton(R.string.down_ok,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{
					download();
				}
			
			}).setNegativeButton(R.string.down_cancel, null).show();
			
		}
		else
		{
			download();
		}
		
	}
	private void download() {
		
		// No second download starts when DownloadService already lists this package url.
		if (DownloadService.inDownList(this.mTheme.apt_url)) {
			U.dpost(U.R(ctx, R.string.txt_downloading));
			U.dout("exit current " + this.mTheme.apt_url);
		} else {

			U.dout("new apt " + this.mTheme.apt_url);
			Intent intent = new Intent(this.ctx, DownloadService.class);
			// Extras follow an indexed scheme: count gives the number of items, and url0 and id0
			// describe the first, here the only one.
			intent.putExtra("count", 1);
			intent.putExtra("url" + "0", mTheme.apt_url);
			intent.putExtra("id" + "0", ""+mTheme.id);
			this.startService(intent);
					
			// Calls downThemeFlag off the UI thread so the service start and toast are not
			// delayed.
			new Thread() { public void run() { pc.downThemeFlag(mTheme.id); } }.start();
			U.dpost(U.R(ctx, R.string.txt_start_download_theme));
			
		}

	}
}
