/*
 * Queues file downloads requested by start intents, fetches them one at a time on a background
 * thread into a fixed directory, and installs each finished file on its own thread. onStart adds
 * the URLs and ids from the intent and starts a DownThread when none is running. DownThread takes
 * URLs from downList and saves each one with downloadFile. For every success it starts an
 * InstallThread, which installs the file, records it in DOWN_LOG through logDown, and updates the
 * static counters. Every step reposts one shared notification, and when installed plus failed
 * items equal the task count, the Handler shows a summary toast and removes the notification.
 * downList is the lock for itemMap and for most counter changes.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.view.DownloadingActivity;
import com.nd.android.pandahome.theme2.Command;
import com.nd.android.util.DateUtil;
import com.nd.android.util.U;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private static final String DOWN_DIR = "/sdcard/PandaHome/Packages/";

	/**
	 * Size of the chunk used when copying a response stream to a file.
	 */
	private static int BUFFER_SIZE = 1024;
	/**
	 * Every update uses this one id, so each new notification replaces the previous one.
	 */
	private static final int NF_ID = 1749;
	/**
	 * FIFO queue of URLs still waiting to download, and also the monitor that guards itemMap.
	 */
	private static LinkedList<String> downList = new LinkedList<String>();
	/**
	 * Maps each URL to its id from the intent, from the moment it is queued until DownThread
	 * finishes with it or the install removes it; inDownList reads it.
	 */
	private static HashMap<String, String> itemMap = new HashMap<String, String>();
	
	/**
	 * Counters shared by all threads and shown in the notification and toast; each task ends as
	 * installed or failed, which the completion check depends on.
	 */
	public static int count_task = 0;
	public static int count_downed = 0;
	public static int count_installed = 0;
	public static int count_fail = 0;
	public static boolean task_running = false;
	
	public static boolean hasInstallThemeApk = false;
	
	private NotificationManager nManager;
	private DownThread downThread = null;
	/**
	 * Set by a type 1 intent; DownThread checks it before each URL and abandons the rest of the
	 * queue.
	 */
	private boolean stop = false;
	
	private String nTicker = "";
	private String nTitle;
	private String nMessage = "";
	private String fMessage;
	private int nIcon = R.drawable.down_ing;
	
	
	@Override
	public void onCreate() {
		setForeground(true);
		Log.d(TAG,"onCreate...");
		nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 nTitle = getString(R.string.down_title);
		 fMessage = getString(R.string.down_msg);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG,"onStart...");
		
		int type = 0;
		// A null intent makes getIntExtra throw, and the call then ends without doing anything.
		try{
			type = intent.getIntExtra("type", 0);
		}catch(Exception e){
			return ;
		}
		
		if(type == 1){
			stop = true; 
			return;
		}else{
			stop = false;
			// Counters reset only when the queue is empty, so a batch added while downloads are
			// running adds to the same totals.
			if(downList.size() == 0){
				count_task = 0;
				count_downed = 0;
				count_installed = 0;
				count_fail = 0;
			}
		}		
		int count = intent.getIntExtra("count", 0);
		
		String urlKey = "url";
		String idKey = "id";
		int add_count = 0;
		synchronized(downList){
		// Extras are numbered from zero, so count 2 reads url0, id0, url1 and id1; null URLs, and
		// URLs already queued or in progress, are skipped and are not counted.
		for(int i = 0; i < count; i ++){
			String url = intent.getStringExtra(urlKey + i);
			String id = intent.getStringExtra(idKey + i);
			if(url != null && !downList.contains(url) && !itemMap.containsKey(url)){
				itemMap.put(url, id);
				downList.add(url);
				add_count++;
			}
		}
		}
		
		if(add_count > 0){
			count_task += add_count;
			nTitle = getString(R.string.down_title);
			nIcon = R.drawable.down_ing;
			
			String fmt_addtask = getString(R.string.down_add_task);
			nTicker = String.format(fmt_addtask, add_count);
			nMessage = String.format(fMessage, count_downed, count_installed, count_fail);
			nManager.cancel(NF_ID);
			showNotification();
			
			synchronized(downList){
			// The check is made under the same lock that pollNext uses to clear running, so a URL
			// added just as the thread finds the queue empty still gets a new thread.
			if(downThread == null || !downThread.getRunState()){
				downThread = new DownThread();
				downThread.start();
			}
			}		
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG,"onBind...");
		return null;
	}
	
	/**
	 * True while the URL is queued or still being downloaded.
	 */
	public static boolean inDownList(String url){
		synchronized(downList){
			return itemMap.containsKey(url);
		}
	}
	        
	private String getFileName(String url){
        String fileName = null;
		int start = url.lastIndexOf('/') + 1;
        try{
        	 fileName = url.substring(start);
        }catch(Exception e){
        	Log.d(TAG,"getFileName error:" + url);
        	return null;
        }
       
		return fileName;
	}
	
	private class DownThread extends Thread{
		private boolean running = false;
		
		public void run() {
			String filename = null;
			if(!running){
				running = true;
				String url = pollNext();
				while (url != null) {
					// The URL already polled and everything still queued count as failures; for
					// example, three queued URLs plus the current one add 4 to count_fail.
					if(stop){
						synchronized(downList){
						count_fail += (downList.size() + 1);
						itemMap.remove(url);
						itemMap.keySet().removeAll(downList);
						downList.clear();
						running = false;
						}
						
						// On a stop, the summary becomes the ticker, title and message, shown with
						// the failure icon.
						nIcon = R.drawable.down_fail;
						nTicker = String.format(fMessage, count_downed, count_installed, count_fail);
						nTitle = nTicker;
						nMessage = nTicker;
						nManager.cancel(NF_ID);
						showNotification();
						return;
					}
					
					// A URL with no file name is dropped without changing any counter.
					filename = getFileName(url);
					if(filename != null){
						String filePath = DOWN_DIR + filename;
						nIcon = R.drawable.down_ing;
						nMessage = String.format(fMessage, count_downed,
								count_installed, count_fail);
						showNotification();
						
						String ret = downloadFile(url,filePath);
						
						// ret may differ from filePath when an .aspx redirect renamed the file.
						if(ret != null){
							count_downed++;
							String id;
							synchronized(downList){ id = itemMap.get(url); }
							// Installation runs on its own thread, so the next download can start
							// while this file installs.
							InstallThread thread = new InstallThread(ret, id, url);
							thread.start();
						}else{
							synchronized(downList){ count_fail++; }
							U.dout("Down fail:" + filePath);
							nIcon = R.drawable.down_fail;
						}
						nTicker = "";
						nMessage = String.format(fMessage, count_downed,
								count_installed, count_fail);
						showNotification();
					}
						
					// The URL leaves itemMap here whether or not the download succeeded, so
					// inDownList can turn false before its install finishes.
					synchronized(downList){
					if (itemMap.containsKey(url)) {
						itemMap.remove(url);
					}
					}
					url = pollNext();
				}
			}
			running = false;
		}
		
		public boolean getRunState(){
			return running;
		}
		
		/**
		 * Clearing running inside the lock lets onStart tell reliably whether this thread will
		 * pick up newly added URLs.
		 */
		private String pollNext(){
			synchronized(downList){
				String next = downList.poll();
				if(next == null){
					running = false;
				}
				return next;
			}
		}
	}
	
	
	private class InstallThread extends Thread{
		private String filePath;
		private String id;
		private String url;
		
		public InstallThread(String filePath, String id, String url){
			this.filePath = filePath;
			this.id = id;
			this.url = url;
		}
		public void run() {
			String themeId = null;
			if(filePath != null){
				try{
					// A path containing ".apk" is installed as a package; any other path goes to
					// installApt, and a null theme id from that call is counted as a failure.
					if(filePath.contains(".apk")){						
						Command.installApk(filePath);
						hasInstallThemeApk = true;
						Intent intent =new Intent( "nd.panda.theme.list");
						sendBroadcast(intent);
						
						synchronized(downList){ count_installed++; }
						nTicker = "";
						nIcon = R.drawable.down_succ;
						nMessage = String.format(fMessage, count_downed,
								count_installed, count_fail);
						showNotification();
						
						logDown(id,"99");
						
						synchronized(downList){ itemMap.remove(url); }
						
						U.getCacheData().newdownload = true;
					}else{
						themeId = Command.installApt(filePath);
						if (themeId == null)
							throw new Exception("not a theme");
						Intent intent =new Intent( "nd.panda.theme.list");
						sendBroadcast(intent);
						
						synchronized(downList){ count_installed++; }
						nTicker = "";
						nIcon = R.drawable.down_succ;
						nMessage = String.format(fMessage, count_downed,
								count_installed, count_fail);
						showNotification();
						
						logDown(id,themeId);
						
						synchronized(downList){ itemMap.remove(url); }
						
						U.getCacheData().newdownload = true;
					}
				}catch(Exception e){
					Log.e(TAG,"install theme error" + " path: " + filePath);
					synchronized(downList){ count_fail++; }
					nMessage = String.format(fMessage, count_downed,
							count_installed, count_fail);
					showNotification();
				}
			}
		}
	}
	
	
	/**
	 * The Handler is created with the service on the main thread, so the toast and cancel run
	 * there even when a worker thread triggers them.
	 */
	private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		showFinishToast();
    		nManager.cancel(NF_ID);
    	}
    };

	/**
	 * Builds the notification from the fields that worker threads update; tapping it opens
	 * DownloadingActivity.
	 */
	private void showNotification() {
		Notification n = new Notification(nIcon, nTicker, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, DownloadingActivity.class), 0);
		n.setLatestEventInfo(this, nTitle, nMessage, contentIntent);
		nManager.notify(NF_ID, n);	
		// With count_task 3, two installs and one failure make 3, so the batch is complete;
		// finished downloads alone never meet this test.
		if(count_task > 0  && count_task == (count_installed + count_fail)){
			handler.sendEmptyMessage(0);
		}
	}
	
	protected void showFinishToast(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast, null);     		 
		TextView tv = (TextView)layout.findViewById(R.id.message);
		
		String msg = getResources().getString(R.string.down_toast);
		// The first format argument is a line break, followed by the three counts.
		msg = String.format(msg,"\n", count_downed,count_installed,count_fail);
		tv.setText(msg);

		 Toast toast = new Toast(this);
		 toast.setView(layout);
		 toast.setDuration(Toast.LENGTH_LONG);
		 toast.show();
	}
	
	// Doubles single quotes so values can be placed inside quoted SQL literals
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Upserts by id: if a DOWN_LOG row exists, its time and theme id are updated; otherwise a row
	 * of id, theme id and time is inserted.
	 */
	private void logDown(String id, String themeId) {
		Log.d(TAG,"logDown...");
		DBUtil db = new DBUtil(this);
		String sql = "select * from DOWN_LOG where id ='" + sqlEscape(id) + "'";
		Cursor c = db.query(sql);
		if (c != null && c.getCount() > 0) {
			sql = "update DOWN_LOG set TIME = '%s', ThemeID='%s' where ID='%s'";
			sql = String.format(sql, DateUtil.getStringDate(), sqlEscape(themeId), sqlEscape(id));
		} else {
			sql = "insert into DOWN_LOG values('%s','%s','%s')";
			sql = String.format(sql, sqlEscape(id), sqlEscape(themeId), DateUtil.getStringDate());
		}
		// The cursor is closed before the write runs on the same DBUtil.
		if(c != null) c.close();
		db.execSQL(sql);
		db.close();
	}
	
	private static void closeQuietly(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Returns the path written, or null after an HTTP status of 400 or above, a network error or a
	 * copy error.
	 */
	private String downloadFile(String destUrl, String filePath) {
			Log.d(TAG,"downloadFile:"+ destUrl);
			InputStream in = null;
			HttpURLConnection httpUrl = null;
			byte[] buf = new byte[BUFFER_SIZE];
			boolean isProblem = false;
			
			// For .aspx URLs, redirects are not followed automatically, so the Location header can
			// set the file name; a Location ending in "x.apk" saves to DOWN_DIR plus "x.apk", and
			// that name later chooses the apk install branch.
			if(destUrl.contains(".aspx")){
				try {

					HttpParams httpParameters = new BasicHttpParams();
// 					设置连接超时和 Socket 超时
					HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
					HttpConnectionParams.setSoTimeout(httpParameters, 4000);
					HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
					HttpClientParams.setRedirecting(httpParameters, false);
					
					HttpClient client = new DefaultHttpClient(httpParameters);

					// Spaces are encoded only on this branch.
					destUrl = destUrl.replaceAll(" ", "%20");
					HttpGet request = new HttpGet(destUrl);
					HttpResponse response = client.execute(request);
					if(response.getStatusLine().getStatusCode() >= 400){
						
						return null;
					}
					Header head = response.getFirstHeader("Location");
					if(head != null){
						destUrl = head.getValue();
						String filename = getFileName(destUrl);
						if(filename != null){
							filePath = DOWN_DIR + filename;					
						}
						// A second client requests the redirect target, and its status is checked
						// again.
						response = new DefaultHttpClient(httpParameters).execute(new HttpGet(destUrl));
						if (response.getStatusLine().getStatusCode() >= 400)
							return null;
					}
					U.dout("down load filePath="+filePath);
					in = response.getEntity().getContent();
				} catch (Exception e) {
					e.printStackTrace();

					return null;
				}
			}else{
				// Other URLs follow redirects automatically, so the saved name always comes from
				// the requested URL.
				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
				HttpConnectionParams.setSoTimeout(httpParameters, 4000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
				HttpClientParams.setRedirecting(httpParameters, true);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpGet request = new HttpGet(destUrl);
				HttpResponse response;
				try{
					response = httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() >= 400){
						return null;
					}
					in = response.getEntity().getContent();
				}catch (Exception e) {
					// in stays null; the copy below then fails and returns null
				}
			}
				
				FileOutputStream fos = null;
				try {
					File mfile = new File(filePath);
					// If createNewFile returns false the method gives up at once; an exception
					// from it, for example for a missing directory, is handled by the catch below.
					if (!mfile.exists() && !mfile.createNewFile()) {
						Log.w(TAG, "can't create file:" + filePath);
						return null;
					}
					fos = new FileOutputStream(filePath);
					int size = -1;
					// If the request failed, in is null, and the NullPointerException here leads
					// to the null return.
					while ((size = in.read(buf)) != -1) {
						fos.write(buf, 0, size);
					}
					// The streams are closed explicitly on success, and closeQuietly closes them
					// again in finally without complaint.
					fos.close();
					in.close();
				} catch (Exception e) {
					Log.e(TAG,"downfile:" + destUrl + ",Exception:" + e);
					isProblem = true;
				}finally{					
					closeQuietly(fos);
					closeQuietly(in);
					// Returning from finally ensures every caught failure yields null.
					if(isProblem){
						if(httpUrl != null){
							httpUrl.disconnect();
						}
						return null;
					}
					
					if(httpUrl != null){
						httpUrl.disconnect();
					}
				}
				// Reached only when the copy completed.
				return filePath;
	}
}
