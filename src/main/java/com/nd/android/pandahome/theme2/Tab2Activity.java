/*
 * Shows the theme market list: onCreate starts a background thread that fetches page 1 through
 * ProtocolController, downloads each small image into a local cache directory, then posts an
 * ItemAdapter onto the UI thread. The controller writes paging counts into this activity's pi.
 * ItemAdapter reads pi when the last row is drawn and starts a LoadThread for the next page.
 * LoadThread fetches that page, caches missing images and sends the list to updateHandler, which
 * appends it to the adapter and clears the loading flag. As a result, only one page load runs at a
 * time.
 */
package com.nd.android.pandahome.theme2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.protocol.PageInfo;
import com.nd.android.util.LinkedCacheMap;
import com.nd.android.util.SUtil;
import com.nd.android.util.U;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主題市場
 */
public class Tab2Activity extends Activity {

	Context ctx;
	ProtocolController m_pc;

	ListView item_list;
	LinearLayout wait_layout, wait_layout2;

	private Handler handler = new Handler();
	private PageInfo pi = new PageInfo();
	private LinkedCacheMap cacheMap = new LinkedCacheMap(50);
	boolean debug = false;
	/**
	 * Last page requested; it starts at 1 and is incremented before each LoadThread starts.
	 */
	int m_page = 1;
	/**
	 * Set when a next-page load starts and cleared by updateHandler, so scrolling cannot start a
	 * second load meanwhile.
	 */
	boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.manage_tab2);

			setTitle(getString(R.string.theme_list));
			ctx = this;
			item_list = (ListView) findViewById(R.id.asset_list);
			wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
			wait_layout.setVisibility(View.VISIBLE);
			wait_layout2 = (LinearLayout)findViewById(R.id.wait_layout2);
			this.m_pc = new ProtocolController(ctx);
			// Sharing pi lets getTheme2List fill pagenum, which the adapter's load-more check
			// depends on.
			m_pc.setPageInfo(pi);

			new Thread(){
				public synchronized void run() {
					final List<Theme2> themeList = m_pc.getTheme2List(m_page, debug);
					// An empty list hides the spinner and shows a network-problem message instead
					// of setting an adapter.
					if(themeList.size()!=0){
						for (final Theme2 item : themeList) {
							String url = item.small_img_url;
							// Unlike LoadThread, page 1 images are downloaded even when a cached
							// file already exists.
							String targetpath = url2path(url,  "/sdcard/PandaHome/caches/91space/");
							U.downloadImageByURL(url, targetpath);
						}

						final ItemAdapter adapter = new ItemAdapter(ctx, themeList);
						handler.post(new Runnable(){
							public void run() {
								item_list.setAdapter(adapter);
								item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
										Theme2 theme = (Theme2) arg1.getTag();
										if (theme != null) {
											Intent it = new Intent().setClass(ctx,ThemeDetailActivity.class);
											it.putExtra("id", theme.id);
											startActivity(it);
										}
									}
								});
								wait_layout.setVisibility(View.GONE);

						}});
					}
					else{
						handler.post(new Runnable(){
							public void run() {
								wait_layout.setVisibility(View.INVISIBLE);
								U.dlpost(ctx, U.R(R.string.txt_network_problem));
							}});
					}
				}
		}.start();



	}

/**
 * 资源图片下载本地的路径（统一规则）
 * @param url
 * @param rootpath
 * @return
 */
public	String url2path(String url, String rootpath) {
		// getView calls this with the same root directory, so it finds the files that the loader
		// threads saved for each URL.
		String rs = rootpath;
		String picname = U.getPicNameFromUrlWithSuff(url);
		rs += picname;
		return SUtil.renameRes(rs);
	}

	/******************内部类实现启始位置*******************/


/**
 * 描述：主题市场列表适配器
 */
public	class ItemAdapter extends BaseAdapter {
		List<Theme2> themelist;
		Bitmap bitmap;
		ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
		boolean flag = true;
		private final LayoutInflater mInflater;
		private final Context ctx;

		public ItemAdapter(Context ctx, List<Theme2> list) {
			this.ctx = ctx;
			this.mInflater = LayoutInflater.from(ctx);
			this.themelist = list;
		}

		@Override
		public int getCount() {
			// One extra row at position 0 holds the ad view, so 8 themes give 9 rows and theme i
			// sits at position i+1.
			return themelist.size() + 1;//模拟广告位置
		}

		public List<Theme2> getItems() {
			return themelist;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rs;
			// The ad row's ad view is hidden when U.isZh() is true and shown otherwise.
			if(position==0){//模拟广告位置
				rs  = mInflater.inflate(R.layout.manage_tab2_adview, null);
				if(U.isZh()){
					rs.findViewById(R.id.ad).setVisibility(View.GONE);
				}
				else{
					rs.findViewById(R.id.ad).setVisibility(View.VISIBLE);
				}
			}
			else{
				rs = mInflater.inflate(R.layout.manage_asset_list_item2, null);
				final Theme2 theme = themelist.get(position-1);
				rs.setTag(theme);
				// Only the cached file is read here; if the download failed, the row keeps the
				// layout's default image.
				Bitmap bm = U.getBitmapForFile(url2path(theme.small_img_url,"/sdcard/PandaHome/caches/91space/"));
				if(bm!=null){
					((ImageView) rs.findViewById(R.id.asset_small_img)).setImageBitmap(bm);
				}
				((TextView) rs.findViewById(R.id.asset_title)).setText(theme.title);
				((TextView) rs.findViewById(R.id.asset_author)).setText(theme.author);

				if (U.isZh()) {
					((TextView) rs.findViewById(R.id.asset_title)).setText(theme.title_zh);
					((TextView) rs.findViewById(R.id.asset_author)).setText(theme.author_zh);
				} else {
					((TextView) rs.findViewById(R.id.asset_title)).setText(theme.title);
					((TextView) rs.findViewById(R.id.asset_author)).setText(theme.author);
				}
				// Drawing the last row starts the next page while none is loading and more pages
				// remain; for example, with pagenum 3, pages 2 and 3 load, then m_page reaches 3
				// and loading stops.
				if(position==getCount()-1 && !loading && m_page < pi.pagenum){
					loading = true;
					wait_layout2.setVisibility(View.VISIBLE);

					LoadThread thread = new LoadThread(++m_page);
					thread.start();
				}
			}

			return rs;
		}
	}

	/**
	 * 描述：加载下一页并下载列表图片的异步操作
	 */
	private class LoadThread extends Thread{
		private int page;
		public LoadThread(int page){
			this.page = page;
		}
		public synchronized void run() {
			final List<Theme2> themeList = m_pc.getTheme2List(this.page, debug);
			for(Theme2 item:themeList){
				String url = item.small_img_url;
				String targetpath = url2path(url,  "/sdcard/PandaHome/caches/91space/");
				File pic = new File(targetpath);//判断缓存文件是否存在
				// Only missing files are downloaded, so images already cached are reused.
				if(!pic.exists()){
					U.downloadImageByURL(url, targetpath);
				}
			}
			// Results go through updateHandler so that the adapter is changed on the UI thread; an
			// empty list still clears loading.
			updateHandler.obtainMessage(0, themeList).sendToTarget();
		}
	}

	private Handler updateHandler = new Handler(){

		public void handleMessage(Message msg) {
			ItemAdapter adapter = (ItemAdapter) item_list.getAdapter();
			// Appending to the adapter's own list and notifying redraws the rows, and the new last
			// row can then trigger the following page.
			adapter.getItems().addAll((List<Theme2>) msg.obj);
			adapter.notifyDataSetChanged();
			loading = false;
			wait_layout2.setVisibility(View.GONE);
		};
	};
}
