/*
 * Shows a paged, scrolling list of themes fetched through a ProtocolController, caching each
 * theme's small preview image under the market cache folder before its row is drawn. initView
 * registers previewReceiver and opens a SplashWindow whose click runs initData, which logs in,
 * loads page 1 and posts a ThemeListAdapter to the list. When the adapter draws its last row, it
 * starts a LoadThread for the next page, whose result goes through updateHandler back into the
 * adapter's list. previewReceiver turns a broadcast list position into a DownloadService request,
 * asking first if DOWN_LOG already holds that id; unregisterRecevier undoes the registration.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.protocol.Item1001;
import com.nd.android.pandahome.protocol.PageInfo;
import com.nd.android.pandahome.protocol.ProtocolController;
import com.nd.android.pandahome.theme.ThemeDetailActivity;
import com.nd.android.pandahome.theme.bean.Theme2;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.LinkedCacheMap;
import com.nd.android.pandahome.util.SplashWindow;
import com.nd.android.pandahome.util.U;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the list's item click listener, which is set only once the first page is on screen.
 */
public class DownloadThemeController extends BaseController implements AdapterView.OnItemClickListener {
	private LinearLayout waitPanel;
	private ListView listView ;
	private List<Item1001> urlList = new ArrayList< Item1001>();
	private List<Integer> selectList = new ArrayList< Integer>();
	/**
	 * Handed to pc in the constructor; its pageindex and pagenum are read back in getView to
	 * decide whether another page exists.
	 */
	private PageInfo pi = new PageInfo();
	/**
	 * Page number of the load in flight: 0 at start, and -1 after each load finishes, so the next
	 * draw of the last row can request again.
	 */
	private int currLoadPage=0 ;
	private boolean running = false ;
	public static final int MENU_DOWNLOAD = Menu.FIRST;
	public static final int MENU_UPDATE = Menu.FIRST + 1;
	/**
	 * Preview folder made by initView; the image cache folders are made separately in the
	 * constructor.
	 */
	private static final String dir = "/sdcard/PandaHome/preview/";
	
	private LinkedCacheMap m_linkedCacheMap = new LinkedCacheMap(50) ;
	
	public DownloadThemeController(BaseActivity act) {
		super(act);
		// Field initializers, including pc declared at the bottom, run before this body, so pc is
		// already built when its page info is set here.
		pc.setPageInfo(pi);
		waitPanel = (LinearLayout)act.findViewById(R.id.waitPanel);
		listView = (ListView)act.findViewById(R.id.down_theme_list);
		U.createFolder("/sdcard/PandaHome/caches/");
		U.createFolder("/sdcard/PandaHome/caches/91space/");
		U.createFolder("/sdcard/PandaHome/caches/market/");
	}

	public void initView() {
		// Registered here and removed in unregisterRecevier, so the two calls are expected to be
		// paired.
		act.registerReceiver(previewReceiver, new IntentFilter("com.nd.pandahome.PREVIEW_DOWNLOAD"));
		final String waitText = ctx.getResources().getString(R.string.down_update_waitting);
		// The wait panel stays visible until initData's posted runnable or mHandler hides it.
		waitPanel.setVisibility(View.VISIBLE);
		// Taking the substring over the full length yields dir unchanged.
		String fileDir = dir.substring(0,dir.length());
		File file = new File(fileDir) ;
		if(!file.exists()){
			file.mkdir();
		}
		// Nothing loads until the splash window's click listener fires and calls initData.
		new SplashWindow(listView.getContext(),waitText,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
			}
		}).setCancelable(true);
	}

	public void unregisterRecevier() {
		act.unregisterReceiver(previewReceiver);
	}
	/**
	 * 刷新数据
	 */
	private void initData() {
		// A non-zero autoLogin result counts as failure: it is logged, and mHandler shows the
		// fetch-failed toast and hides the wait panel.
		int ret = pc.autoLogin();
		if (ret != 0) {
			Log.e(TAG, "autoLogin ret = " + ret);
			mHandler.sendEmptyMessage(H_TOAST);
			return;
		}
		// Page 1 is requested here; later pages come only through LoadThread.
		List<Theme2>  items = pc.getTheme2List(1);
		if (items == null) {
			mHandler.sendEmptyMessage(H_TOAST);
			return;
		}
		if (items.size() > 0) {
			for (final Theme2 item : items) {
				// An image that fails to download is skipped, so one bad URL does not drop the
				// whole page.
				try {
					String path = U.url2path(item.small_img_url,"/sdcard/PandaHome/caches/market/");
					U.downloadImageByURL(item.small_img_url,path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			final ThemeListAdapter adapter = new ThemeListAdapter(items);
			final ListView listView = (ListView) act.findViewById(R.id.down_theme_list);
			// Adapter, listener and panel changes are posted to run on the list's own thread.
			listView.post(new Runnable() {

				public void run() {
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(DownloadThemeController.this);
					waitPanel.setVisibility(View.GONE);
				}
			});
		}else{
			// A non-null but empty list shows the empty-result toast instead.
			mHandler.sendEmptyMessage(E_TOAST);
		}
	}

	public void createOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_UPDATE, 0, R.string.menu_update).setIcon(
		R.drawable.down_update);
	}

	public void optionsItemSelected(MenuItem item) {
		// Only MENU_UPDATE is handled; it reruns initView, which shows the wait panel and the
		// splash again.
		switch (item.getItemId()) {
			case MENU_UPDATE:
				this.initView();
				break ;
		}
	}

	/**
	 * Wraps the page list given to ArrayAdapter, so appending to getItems and then calling
	 * notifyDataSetChanged adds rows.
	 */
	class ThemeListAdapter extends ArrayAdapter<Theme2> {
		private List<Theme2> items;
		private boolean iszh = false;
		private final LayoutInflater mInflater;

		public ThemeListAdapter(List<Theme2> items) {
			super(ctx, 0, items);
			this.items = items;
			mInflater = LayoutInflater.from(ctx);
			Locale lo = ctx.getResources().getConfiguration().locale;
			// Language zh picks the Chinese title and author fields in getView; any other language
			// uses the default fields.
			if(lo.getLanguage().equals("zh")){
				iszh = true;
			}
		}
		/**
		 * Returns the same list the ArrayAdapter was built on, which updateHandler appends later
		 * pages to.
		 */
		public List<Theme2> getItems(){
			return items;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when one is given, and inflates theme_list_item only for a new
			// one.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.theme_list_item, null);
			} else {
				view = convertView;
			}
			Theme2 item = getItem(position);
			ImageView iv = (ImageView)view.findViewById(R.id.icon);
			TextView tv_name = (TextView)view.findViewById(R.id.theme_name);
			TextView theme_desc = (TextView)view.findViewById(R.id.theme_desc);
			if(iszh){
				tv_name.setText(item.getTitle_zh());
				theme_desc.setText(item.getAuthor_zh());
			}else{
				tv_name.setText(item.getTitle());
				theme_desc.setText(item.getAuthor());
			}
			// The icon path is rebuilt from the URL the same way initData and LoadThread saved it;
			// on failure the trace is printed and the ImageView keeps what it had.
			try{
				U.dout(item.id+" "+item.getSmall_img_url());
				String path = U.url2path(item.small_img_url,"/sdcard/PandaHome/caches/market/");
				iv.setImageBitmap(U.getBitmapForFile(path));
			}catch(Exception e){
				e.printStackTrace();
			}
			// reaching the last row loads the next page in the background
			if (position >= getCount() - 1 && pi.pageindex<pi.pagenum) {
				// currLoadPage holds the page already requested, so repeated getView calls for the
				// last row start only one LoadThread per page. For example, with pageindex 2 of 5,
				// page 3 is requested once. updateHandler sets it back to -1 when the page arrives.
				if(currLoadPage != pi.pageindex+1){
					currLoadPage = pi.pageindex+1 ;
					waitPanel.setVisibility(View.VISIBLE);
					LoadThread thread = new LoadThread(pi.pageindex+1);
					thread.start();
				}
			}
			return view;
		}
	}


	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {
		// Rows hold Theme2 objects, and ThemeDetailActivity receives the theme's id under the key
		// id.
		Theme2 theme = (Theme2)parent.getItemAtPosition(position);
		Intent it = new Intent().setClass(ctx, ThemeDetailActivity.class);
		it.putExtra("id", theme.id);
		act.startActivity(it);
	}
	private class LoadThread extends Thread {
		private int page;
		public LoadThread(int page) {
			this.page = page;
		}
		/**
		 * Runs off the UI thread; both outcomes end in updateHandler, which clears currLoadPage
		 * and hides the wait panel.
		 */
		public synchronized void run() {
			running = true ;
			final List< Theme2> items = pc.getTheme2List(page);
			// A failed fetch sends a message with no object, so updateHandler only resets state,
			// and a later draw of the last row can retry the same page.
			if (items == null) {
				updateHandler.sendEmptyMessage(0);
				return;
			}
			for (final Theme2 item : items) {
				try {
					String path = U.url2path(item.small_img_url,"/sdcard/PandaHome/caches/market/");
					U.downloadImageByURL(item.small_img_url,path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// New rows are passed to updateHandler, which appends them to the adapter's own list,
			// refreshes it and hides the wait panel on the thread that created it.
			updateHandler.obtainMessage(0, items).sendToTarget();
		}
	}

	private BroadcastReceiver previewReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored when they have no extras, when the position is out of range
			// or when the row is not an Item1001.
			Bundle b = intent.getExtras();
			if (b == null) {
				return;
			}
			int position = b.getInt("position", -1) ;
			if (position < 0 || position >= listView.getCount()) {
				return;
			}
			Object selected = listView.getItemAtPosition(position);
			if (!(selected instanceof Item1001)) {
				return;
			}
			final Item1001 item = (Item1001)selected;
			final String sid = item.id ;
			// Single quotes in the id are doubled so the value stays inside the SQL string
			// literal.
			final String sql = "select * from DOWN_LOG where id='"+String.valueOf(sid).replace("'", "''")+"'";
			DBUtil db = new DBUtil(ctx) ;
			Cursor c = db.query(sql);
			// Cursor and database are closed in both branches before any dialog or service start.
			if(null!=c&& c.getCount()>0){
				c.close(); 
				db.close() ;
				// An id found in DOWN_LOG means the theme was fetched before, so the user confirms
				// before it is queued again.
				new AlertDialog.Builder(act).setTitle(R.string.down_old)
				.setMessage(R.string.down_again).setIcon(R.drawable.dialog_warn_icon).setPositiveButton(R.string.down_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(ctx,DownloadService.class);
						// Extras are keyed by name plus index (url0 and id0), with count giving
						// how many such pairs there are.
						in.putExtra("count", 1);
						String tag0 ="url";
						String tag1 ="id";
						in.putExtra(tag0+0, item.downloadurl);
						in.putExtra(tag1+0, item.id);
						act.startService(in);
					}
				}).setNegativeButton(R.string.down_cancel, null).show();
			}else{
				if(c!=null){
					c.close() ;
				}
				db.close() ;
				Intent in = new Intent(ctx,DownloadService.class);
				in.putExtra("count", 1);
				String tag0 ="url";
				String tag1 ="id";
				in.putExtra(tag0+0, item.downloadurl);
				in.putExtra(tag1+0, item.id);
				act.startService(in);
			}
		}
	};
	
	/**
	 * Message codes for mHandler: H_TOAST for a failed login or fetch, E_TOAST for an empty first
	 * page; both cases hide the wait panel first.
	 */
	private static final int H_TOAST = 0x00;
	private static final int E_TOAST = 0x01;
	private Handler mHandler = new  Handler(){

		public void handleMessage(Message msg) { 
			waitPanel.setVisibility(View.GONE);
			switch (msg.what) {
				case H_TOAST:
					Toast.makeText(ctx, R.string.down_getres_fail, Toast.LENGTH_LONG).show();
					break;
				case E_TOAST:
					Toast.makeText(ctx,R.string.down_getres_empty, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * Receives LoadThread results; msg.obj is the new page, or null when the fetch failed.
	 */
	private Handler updateHandler = new Handler(){

		public void handleMessage(Message msg) { 
			// Relies on the adapter that initData set already being on the list, since LoadThread
			// is started only from that adapter's getView.
			ThemeListAdapter adapter = (ThemeListAdapter) listView.getAdapter();
			if (msg.obj != null) {
				adapter.getItems().addAll((List<Theme2>) msg.obj);
			}
			currLoadPage = -1;
			adapter.notifyDataSetChanged();
			running = false;
			waitPanel.setVisibility(View.GONE);
		};
	};
	private ProtocolController pc = new ProtocolController(ctx);
	
}
