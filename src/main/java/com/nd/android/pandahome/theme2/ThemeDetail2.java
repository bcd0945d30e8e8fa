/*
 * Shows one market theme item taken from a shared cache and lets the user preview its image, digg
 * it, share it, and download or pay for it. onCreate reads the item, then initViews finds the
 * views and attaches the click listener, and setViews fills the texts and starts the image fetch.
 * The download button runs startDownLoadService, which asks for confirmation if a download log
 * entry already exists and then calls download(). Free items go straight to DownloadService, while
 * paid items go to login or to the pay screen. The pay screen can also be opened by a broadcast or
 * by any successful activity result, each time with the same three extras.
 */
package com.nd.android.pandahome.theme2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ShowBigImageActivity;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.util.CacheData;
import com.nd.android.util.U;
import com.nd.android.util.payment.space.LittlePayActivity;
import com.nd.android.util.sessionmanage.SessionManage;
import com.nd.android.util.sessionmanage.UserLoginActivity;

import java.util.ArrayList;

public class ThemeDetail2 extends Activity {

	/**
	 * Used only for the digg request, which runs on a background thread.
	 */
	ProtocolController pc;
	
	/**
	 * Every listener and view setter reads this item, so it must be set before initViews and
	 * setViews run.
	 */
	ThemeItem themeItem;
	
	TextView title,price,content;
	Button digg;
	
	ListView list;
	Gallery gallery;
	
	ImageButton download,share,back;
	Context ctx;
	
	/**
	 * Opens the payment screen when the pay broadcast is received.
	 */
	private BroadcastReceiver mStartLittlePayActivityReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    		
	    	// Same extras as download() and onActivityResult: the item id, type "2" and the item
	    	// name.
	    	Intent it = new Intent().setClass(ctx, LittlePayActivity.class);
			it.putExtra("RES_ID", themeItem.id);
			it.putExtra("RES_TYPE", "2");
			it.putExtra("RES_NAME", themeItem.name);
			startActivity(it);
	    }
	};
	
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.setContentView(R.layout.manage_tab4market_detail);
	ctx = this;
	
    // Registered here and unregistered in onDestroy, so broadcasts open the pay screen only while
    // this activity exists.
    this.registerReceiver(mStartLittlePayActivityReceiver, new IntentFilter("com.nd.android.pandahome2.pay.startlittlepayactivity"));

	pc = new ProtocolController(ctx);
	
	// Nothing checks for null, so the caller must fill op_detail before starting this activity.
	themeItem = CacheData.getInstance().op_detail;
	
	// initViews must run first because setViews writes into the fields it assigns.
	initViews();
	setViews();
  }

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mStartLittlePayActivityReceiver);
	}

private void initViews() {
	
	back = (ImageButton)findViewById(R.id.b_back);
	download = (ImageButton)findViewById(R.id.b_download);
	share = (ImageButton)findViewById(R.id.b_share);
	digg = (Button)findViewById(R.id.btn_digg);
	
	title = (TextView)findViewById(R.id.theme_title);
	price = (TextView)findViewById(R.id.theme_price);
	content = (TextView)findViewById(R.id.theme_intro);
	gallery = (Gallery)findViewById(R.id.gallery);
	
	//bind listeners
	back.setOnClickListener(OCL);
	download.setOnClickListener(OCL);
	share.setOnClickListener(OCL);
	digg.setOnClickListener(OCL);
	
}

private void setViews() {
	//set texts
	title.setText(themeItem.name);
	// The market_price format string receives the display price, so "0" shows the fixed free label
	// and "3" stays "3".
	price.setText(String.format(U.R(R.string.market_price), getdisplayprice(themeItem.price)));
	// A null description shows as empty text.
	if(themeItem.descript!=null)
		content.setText(themeItem.descript+"");
	else
		content.setText("");
	digg.setText(themeItem.diggnum+"");
	
	//set images
	initGallery();
	
	// Any price other than "0" switches the button to the buy-and-download image, and equals needs
	// price to be non-null.
	if(!themeItem.price.equals("0"))
		download.setImageResource(R.drawable.b_buydownload);
	
}


private void initGallery() {
	// The list holds only the single preview URL, so the gallery shows exactly one image.
	ArrayList<String> list = new ArrayList<String>();
	final String imgurl=themeItem.previewurl;
	list.add(imgurl);
	// The adapter and the click listener rebuild this same URL-to-file path, so the file written
	// here is the one they read.
	final String path = U.url2path(imgurl,
			"/sdcard/PandaHome/caches/market/");
	final ImageAdapter adapter = new ImageAdapter(ctx, list);
	// Fetched off the UI thread so the file is in the cache folder before the adapter reads it.
	new Thread() {
		public void run() {
			U.downloadImageByURL(imgurl, path);
			// The adapter is set on the UI thread only after the download returns, and the gallery
			// stays empty until then.
			runOnUiThread(new Runnable() {
				public void run() {
					gallery.setAdapter(adapter);
				}
			});
		}
	}.start();
	gallery.setOnItemClickListener(OICL);
}

/**
 * Returns a fixed free label for "0" and returns any other price string unchanged.
 */
private String getdisplayprice(String price) {
	if(price.equals("0"))
		return "免费";
	else
		return price;
}

/**
 * Builds one ImageView per URL by decoding the cached file for that URL.
 */
class ImageAdapter extends BaseAdapter {
	private final Context mContext;
	private ArrayList<String> urlList;

	public ImageAdapter(Context context, ArrayList<String> urlList) {
		mContext = context;
		this.urlList = urlList;
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	boolean isLagerScr=false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is ignored.
		ImageView view = new ImageView(mContext);
		try {
			String url=urlList.get(position);
			String path = U.url2path(url,
					"/sdcard/PandaHome/caches/market/");
			Bitmap bm = U.getBitmapForFile(path);
			view.setImageBitmap(bm);
			// The URL is kept as the tag so the click listener can find the cached file again.
			view.setTag(urlList.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		view.setBackgroundResource(R.drawable.gally_border);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Default size is 133x200, and large screens replace it with 222x333 below.
		view.setLayoutParams(new Gallery.LayoutParams(133, 200));
	
		if(U.isLargeScreen()){
			view.setLayoutParams(new Gallery.LayoutParams(222, 333));
		}
		
		return view;
	}
}

/**
 * Passes the decoded bitmap to the big-image screen through the shared cache field curPic instead
 * of through intent extras.
 */
private AdapterView.OnItemClickListener OICL = new AdapterView.OnItemClickListener(){

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent().setClass(ctx, ShowBigImageActivity.class);
		U.dout( view.getTag());
		String path = U.url2path(view.getTag() + "", "/sdcard/PandaHome/caches/market/");
		Bitmap bitmap = U.getBitmapForFile(path);
		// If no bitmap could be read from the cache file, a toast is shown and nothing is opened.
		if (bitmap == null) {
			U.dpost(ctx, "null point");
		} else {
			U.getCacheData().curPic = bitmap;
			ctx.startActivity(it);
		}
	}
};

private View.OnClickListener OCL = new View.OnClickListener(){

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.b_back:
			finish();
			break;
		case R.id.b_share:
			share();
			break;
		case R.id.b_download:
			startDownLoadService();
			break;
		case R.id.btn_digg:
			digg();
			break;
		}
		
	}
	
};

/**
 * A local digg log keyed by the prefixed id stops repeat diggs from this device. The shown count
 * is diggnum plus one (for example "12" shows 13), while themeItem.diggnum itself is left as it
 * was.
 */
private void digg() {
	DBUtil db = new DBUtil(ctx);
	String sid = "91space_"+themeItem.id;
	if (!db.hasDigg(sid)) {
		new Thread() { public void run() { pc.diggsThemeForPandaSpace(themeItem.id); } }.start();
		// The log row is written right after the thread starts, without waiting for the server.
		db.insertDigLog(sid);
		U.dpost(U.R(R.string.txt_digg_it));
		int n = U.paseInt(themeItem.diggnum)+1;
		digg.setText(n+"");
	} else {
		U.dpost(U.R(R.string.txt_digg_it_yet));
	}
	// The database is closed on both branches.
	db.close();
}

/**
 * Returns true when DOWN_LOG has a row whose id equals the prefixed item id, the same id
 * download() hands to DownloadService.
 */
private boolean isDownloaded() {
	String sid = "91space_"+themeItem.id;
	// Single quotes are doubled for the SQL literal, so an id containing a'b is queried as 'a''b'.
	String sql = "select * from DOWN_LOG where id='" + sid.replace("'", "''") + "'";
	DBUtil db = new DBUtil(ctx);
	Cursor cursor = db.query(sql);
	// The cursor and the database are closed on each return path.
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
 * If a download log entry exists, a dialog asks first: OK calls download() and Cancel does
 * nothing.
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

private void buy(){ 
	
		
}

/**
 * Any result of RESULT_OK, such as from the login started with request code 123, opens the pay
 * screen for this item.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (resultCode == RESULT_OK) {
		Intent it = new Intent().setClass(ctx,
				LittlePayActivity.class);
		it.putExtra("RES_ID", themeItem.id);
		it.putExtra("RES_TYPE", "2");
		it.putExtra("RES_NAME", themeItem.name);
		startActivity(it);
	}
};

private void download(){
	// If DownloadService already has this URL queued, the user gets a toast and nothing new
	// starts.
	if(DownloadService.inDownList(themeItem.downloadurl)){
		U.dpost( U.R(R.string.txt_downloading));
		U.dout("exit current " + themeItem.downloadurl);
		return;
	}				 
	
	U.dout("new apt " + themeItem.downloadurl);
	
	// For a paid item, a missing session id leads to login for a result, and an existing session
	// goes straight to the pay screen.
	if(!themeItem.price.equals("0")){
				
		if(SessionManage.getSessionId()==null) {
			Intent it = new Intent().setClass(ctx,
					UserLoginActivity.class);
			startActivityForResult(it, 123);
		}else{
			Intent it = new Intent().setClass(ctx,
					LittlePayActivity.class);
			it.putExtra("RES_ID", themeItem.id);
			it.putExtra("RES_TYPE", "2");
			it.putExtra("RES_NAME", themeItem.name);
			startActivity(it);
		}
		 
	}else{  
		Intent intent = new Intent(ctx, DownloadService.class);
		// DownloadService receives a count and indexed url/id extras, here one entry at index 0.
		intent.putExtra("count", 1);
		intent.putExtra("url" + 0, themeItem.downloadurl);
		intent.putExtra("id" + 0, "91space_"+themeItem.id);
		startService(intent); 
		U.dpost( U.R(R.string.txt_start_download_theme));
	} 
	
}

/**
 * Opens a chooser for a plain-text send with an empty recipient list, and also puts the text in
 * sms_body for messaging apps.
 */
private void share() {
	final Intent it = new Intent(android.content.Intent.ACTION_SEND);
	String[] tos = { "" };
	it.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
	it.putExtra(android.content.Intent.EXTRA_TEXT, U.R(ctx,
			R.string.txt_share_txt));
	it.putExtra(android.content.Intent.EXTRA_SUBJECT, U.R(ctx,
			R.string.txt_share_subject));
	it.setType("text/plain");
	it.putExtra("sms_body", U.R(ctx, R.string.txt_share_txt));
	startActivity(Intent.createChooser(it, U.R(ctx,
			R.string.home_apps_share_title)));
}


}
