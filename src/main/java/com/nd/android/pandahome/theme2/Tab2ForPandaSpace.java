/*
 * Activity that lists themes page by page from the server and switches to paging through search
 * results when a search broadcast arrives. onCreate registers the search receiver, binds the
 * paging toolbar and loads page 1. reloadPage and reloadForSearch run the list request on a worker
 * thread and copy the static page info ProtocolController holds afterwards. They pre-download
 * missing poster images into the SD-card cache, then post back to the UI thread to install a new
 * ThemeItemAdapter and refresh the toolbar. The isSearchResult flag decides which paging state the
 * prev, next and jump buttons drive. Tapping a row stores its item in CacheData and opens
 * ThemeDetail2.
 */
package com.nd.android.pandahome.theme2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.protocol.PageInfo;
import com.nd.android.util.CacheData;
import com.nd.android.util.U;
import com.nd.android.util.sessionmanage.UserCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tab2ForPandaSpace extends Activity {
	Context						ctx;
	LinearLayout				wait_layout;
	private Handler				handler	= new Handler();
	ListView					item_list;
	ProtocolController			m_pc;
	boolean						debug	= false;
	/**
	 * Page last shown successfully in each mode; it changes only on the UI thread after a
	 * non-empty load, so prev and next always step from a page that actually displayed.
	 */
	int							m_page = 1, m_page_forSearch = 1;

	Button						prev_page, next_page, jump;
	EditText					current_page;
	TextView					full_page;
	
	/**分页信息*/
	static PageInfo				pi = new PageInfo();
	/**
	 * Static, so it is shared by every instance of this screen; the search worker thread replaces
	 * it wholesale after each request instead of updating it.
	 */
	static PageInfo				pi_forSearch = new PageInfo();
	
	/**
	 * Routes the three toolbar buttons by view id, and sends each to the search or browse paging
	 * methods according to isSearchResult at click time.
	 */
	private View.OnClickListener	OCL			= new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.prev_page:
				{
					if(isSearchResult)
						prevPageForSearch();
					else 
						prevPage();
				}
					break;
				case R.id.next_page:
				{
					if(isSearchResult)
						nextPageForSearch();
					else
						nextPage();
				}
					break;
				case R.id.jump:
				{
					// A page below 1 or past the last page is rejected; any exception shows the
					// hint and puts the current server page back in the box.
					if(isSearchResult){
						try{
							int p = U.paseInt(current_page.getText() + "");
							if(p > pi_forSearch.pagenum || p < 1){
								throw new Exception();
							}
							jumpPageForSearch(p);
						}catch (Exception e) {
							U.dpost(U.R(R.string.market_please_input_right_num));
							current_page.setText(pi_forSearch.pageindex + "");
						}
					}else{
						try{
							// Example: with pi.pagenum 5, typing "5" loads page 5, while "6", "0"
							// or non-numeric text falls to the catch and the box shows
							// pi.pageindex again.
							int p = U.paseInt(current_page.getText() + "");
							if(p > pi.pagenum || p < 1){
								throw new Exception();
							}
							jumpPage(p);
						}catch (Exception e) {
							U.dpost(U.R(R.string.market_please_input_right_num));
							current_page.setText(pi.pageindex + "");
						}
					}
				}
					break;
			}
		}
	};

	/* 在UI线程中显示页码工具条 */
	private Handler toolBarViewHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only reloadPage schedules this, 300 ms after a successful load, so the page box
			// stays hidden until the first browse page has arrived.
			findViewById(R.id.current_page).setVisibility(View.VISIBLE);
		};
	};
	
	
	private ProgressDialog progressDialog;
	/**
	 * wait_layout and item_list must be looked up before reloadPage, because reloadPage touches
	 * wait_layout at once and its callback sets item_list's adapter.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_tab4market);
		ctx = this;
		/* 搜索结果返回时，查询 */
		registerReceiver(mLoadCurrentServerMsglistReceiver,
				new IntentFilter("com.nd.android.pandahome2.intent.theme.searchresult"));  
		wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
		item_list = (ListView) findViewById(R.id.list);
		m_pc = new ProtocolController(ctx);
		this.initViewForPageInfo();
		this.reloadPage(m_page);
	}
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver exists exactly while the activity
		// is alive.
		unregisterReceiver(mLoadCurrentServerMsglistReceiver);
	}

	/** for 购买上一页 */
	private void prevPage() {
		// On page 1 the tap does nothing; no request is made.
		if (m_page > 1) {
			 this.reloadPage(m_page - 1);
		} 
	}
	
	/** 搜索结果上一页 */
	private void prevPageForSearch() {
		if (m_page_forSearch > 1) {
			this.reloadForSearch(m_page_forSearch - 1);
		} 
	}

	/** for 购买下一页 */
	private void nextPage() {
		// The upper bound comes from pi as set by the last browse load.
		if (m_page < pi.pagenum) {
			 this.reloadPage(m_page + 1);
		} 
	}
	

	/** 搜索结果下一页 */
	private void nextPageForSearch() {
		if (m_page_forSearch < pi_forSearch.pagenum) {
			this.reloadForSearch(m_page_forSearch + 1);
		} 
	}
	
	
	
	/**
	 * Loads browse page p; nothing here stops a second thread from starting while one is still
	 * running.
	 */
	private void reloadPage(final int p){
		wait_layout.setVisibility(View.VISIBLE);
		// Cleared before the request, so the toolbar drives browse paging even while this page is
		// still loading.
		isSearchResult = false;
		new Thread() {
			public synchronized void run() {
				ArrayList<ThemeItem> themeList = ProtocolController
						.getThemeItemListForPandaSpace(p);
				/**更新流参数*/
				pi = ProtocolController.pi_market;
				// An empty list is treated as a network problem: the old adapter and m_page stay
				// as they were.
				if (themeList.size() != 0) {
					//预加载图片
					Iterator<ThemeItem> iterator = themeList.iterator();
					// Posters are fetched here, off the UI thread, so getView can read them
					// straight from the cache file; files already present are not downloaded
					// again.
					while (iterator.hasNext()) {
						ThemeItem p = iterator.next();
						String postersurl = p.postersurl;
						String destfilepath = U.url2path(postersurl,
								"/sdcard/PandaHome/caches/market/");
						File f = new File(destfilepath);
						if (!f.exists())
							U.downloadImageByURL(postersurl, destfilepath);
					}
					final ThemeItemAdapter adapter = new ThemeItemAdapter(ctx,
							themeList);
					handler.post(new Runnable() {
						public void run() {
							item_list.setAdapter(adapter);
							// This is the method parameter p, not the loop's ThemeItem, which is
							// out of scope here.
							m_page = p;
							setViewForPageInfo(pi);
							
							wait_layout.setVisibility(View.GONE);  
							toolBarViewHandler.sendEmptyMessageDelayed(0, 300);
						}
					});
					return;
				} else {
					handler.post(new Runnable() {
						public void run() {
							wait_layout.setVisibility(View.INVISIBLE);
							U.dlpost(ctx, U
									.R(R.string.txt_network_problem));
						}
					});
				}
			}
		}.start();

	}

	

	
	/** 跳转到相应的某个页 */
	private void jumpPage(int p) {
		this.reloadPage(p);
	}
	
	/** 搜索结果跳转到相应的某个页 */
	private void jumpPageForSearch(int p) {
		this.reloadForSearch(p);
	}
	
	//----------------------------初始化底部的工具条widget---------------------
	private void initViewForPageInfo(){
		prev_page = (Button) findViewById(R.id.prev_page);
		next_page = (Button) findViewById(R.id.next_page);
		jump = (Button) findViewById(R.id.jump);
		
		current_page = (EditText)findViewById(R.id.current_page);
		full_page = (TextView)findViewById(R.id.full_page);
		
		prev_page.setOnClickListener(OCL);
		next_page.setOnClickListener(OCL);
		jump.setOnClickListener(OCL);
	}
	
	//反馈回来成功后，需要更新toolBag的几个参数
	private void setViewForPageInfo(PageInfo pageInfo){
		// Lets this run safely even if the toolbar views have not been bound yet.
		if(current_page == null)
			initViewForPageInfo();
		
		this.current_page.setText(pageInfo.pageindex + "");
		//更新总页数
		this.full_page.setText(pageInfo.pageindex + "/" + pageInfo.pagenum);
		setTitle(getString(R.string.theme_list));
	}

//---------------------------------------------------------------------------
	private String getdisplayprice(String str) {
		// The string "0" becomes the fixed label below and any other price passes through
		// unchanged; a null price throws NullPointerException from equals.
		String result = "0";
		if (str.equals("0")) {
			result="免费";
		} else {
			result = str;
		}
		
		return result;
	}

	// -----------------------------画图-----------------------------------------
	public class ThemeItemAdapter extends BaseAdapter {
		List<ThemeItem>		themelist;
		private final Context			ctx;
		private final LayoutInflater	mInflater;
		View.OnClickListener			OCL	= new View.OnClickListener() {
												public void onClick(View view) {
													// getView tags both the row and its button with the
													// ThemeItem, so the cast works whichever of them was
													// tapped.
													ThemeItem theme = (ThemeItem) view.getTag();
													// The chosen item goes into CacheData's op_detail
													// before ThemeDetail2 starts.
													CacheData.getInstance().op_detail = theme;
													switch (view.getId()) {
													case R.id.buy: {
														if (theme.price.equals("0")) {
															Intent it = new Intent().setClass(
																	ctx, ThemeDetail2.class);
															Tab2ForPandaSpace.this.startActivity(it);
														} else {
															Intent it = new Intent().setClass(
																	ctx, ThemeDetail2.class);
															Tab2ForPandaSpace.this.startActivity(it);
														}
													}
														break;
													default: {
														Intent it = new Intent().setClass(ctx,
																ThemeDetail2.class);
														Tab2ForPandaSpace.this.startActivity(it);
													}
														break;
													}
												}
											};

		public ThemeItemAdapter(Context context, List<ThemeItem> themelist) {
			ctx = context;
			this.mInflater = LayoutInflater.from(context);
			this.themelist = themelist;
			U.dout(themelist.size() + "themelist");
		}

		public int getCount() {
			return themelist.size();
		}

		public List<ThemeItem> getItems() {
			return themelist;
		}

		public Object getItem(int position) {
			return themelist.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call inflates a new row and sets its tag and
			// listeners again.
			View rs = mInflater.inflate(R.layout.manage_tab4market_listitem, null);
			ThemeItem theme = themelist.get(position);
			rs.setTag(theme);
			((TextView) rs.findViewById(R.id.txtline1)).setText(theme.name);
			((TextView) rs.findViewById(R.id.txtline2)).setText(String.format(U
					.R(R.string.market_theme_category),  theme.cname));
			((TextView) rs.findViewById(R.id.txtline3)).setText(String.format(U
					.R(R.string.market_downloads_num), theme.downloads));
			((TextView) rs.findViewById(R.id.txtline4)).setText(String.format(U
					.R(R.string.market_price), getdisplayprice(theme.price)));
			// Reads the same cache path that the reload threads download into.
			Bitmap bm = U.getBitmapForFile(U.url2path(theme.postersurl,
					"/sdcard/PandaHome/caches/market/"));
			((ImageView) rs.findViewById(R.id.icon)).setImageBitmap(bm);

			Button buy = (Button) rs.findViewById(R.id.buy);
			buy.setText(R.string.market_show);
			buy.setTag(theme);
			buy.setOnClickListener(OCL);
			rs.setOnClickListener(OCL);
			return rs;

		}

	}

	//---------------------------------------------------------------------------
	//------------------------------------搜索之后接口的调用--------------------
	
	
	/** 
	 * 搜索结果返回时，查询 查询的广播
	 * com.nd.android.pandahome2.intent.theme.searchresult
	 **/  
	private BroadcastReceiver mLoadCurrentServerMsglistReceiver = new BroadcastReceiver() {   
		@Override  
		public void onReceive(Context context, Intent intent) {  
			int type = 0;  
			try{
				// If there are no extras, or the flag is not a number, the exception is swallowed
				// and type stays 0, which the switch ignores.
				String typeStr  = (intent.getExtras().get("flag") + "");
				type =  U.parseInt(typeStr);
				U.dout("type=" + type);	
			}catch (Exception e) {
			}
			switch (type) {
			
			// Only flag 4 starts a search; a missing "q" extra becomes the text "null" through the
			// string concatenation.
			case 4:{
				String query = (intent.getExtras().get("q") + "") ;
				Tab2ForPandaSpace.this.query = query;
				Tab2ForPandaSpace.this.reloadForSearch(1);
			}
			break;
			}
		}  
	}; 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 3 are the cases matched in onOptionsItemSelected.
		menu.add(0, 1, 0, U.R("market_refresh"));
		menu.add(0, 2, 0, U.R("market_search"));
		menu.add(0, 3, 0, "个人中心");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 1: 
			// Refresh always goes back to browse page 1 and leaves search mode.
			this.reloadPage(1);
			return true;
		case 2: {
			 Intent it = new Intent().setClass(ctx, Search.class);
			 startActivity(it);
		}
			return true;
		case 3:
		{
			 Intent it = new Intent().setClass(ctx, UserCenterActivity.class);
			 startActivity(it);
		}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Set by the broadcast receiver and read by the search worker thread when it builds the
	 * request.
	 */
	String query = "";
	/** for 搜索后 */
	boolean isSearchResult = false; 
	private void reloadForSearch(final int p) {
		wait_layout.setVisibility(View.VISIBLE);
		isSearchResult = true;
		new Thread() {
			public synchronized void run() {
				ArrayList<ThemeItem> themeList = ProtocolController
						.getThemeItemListForPandaSpaceSearchResult(query, p);
				// Copied right after the request, like pi in reloadPage.
				pi_forSearch = ProtocolController.pi_market_search;
				if (themeList.size() != 0) {
					//预加载图片
					Iterator<ThemeItem> iterator = themeList.iterator();
					while (iterator.hasNext()) {
						ThemeItem p = iterator.next();
						String postersurl = p.postersurl;
						String destfilepath = U.url2path(postersurl,
								"/sdcard/PandaHome/caches/market/");
						File f = new File(destfilepath);
						if (!f.exists())
							U.downloadImageByURL(postersurl, destfilepath);
					}
					final ThemeItemAdapter adapter = new ThemeItemAdapter(ctx,
							themeList);
					handler.post(new Runnable() {
						public void run() {
							item_list.setAdapter(adapter);
							m_page_forSearch = p;
							// Unlike reloadPage, this does not schedule toolBarViewHandler.
							setViewForPageInfo(pi_forSearch);
							
							wait_layout.setVisibility(View.GONE);  
						}
					});
					return;
				} else {
					handler.post(new Runnable() {
						public void run() {
							wait_layout.setVisibility(View.INVISIBLE);
							U.dlpost(ctx, U
									.R(R.string.market_search_no_result));
							// On an empty result the list keeps its previous contents, but the
							// buttons go back to browse paging.
							isSearchResult = false ;
						}
					});
				}
			}
		}.start();

	}
	
}
