/*
 * Receives the "com.nd.android.pandadesktop.install_theme" broadcast and installs the ".apt" theme
 * file named by its "path" extra on a worker thread. After saving, it broadcasts a theme-list
 * refresh and, when the "type" extra is "1", makes the theme current and broadcasts an apply
 * request. Success and failure messages travel from the worker through mHandler to
 * showNotification. An unsupported file is reported directly from the worker. Every message reuses
 * one notification id, so a new message replaces the previous one.
 */
package com.nd.android.pandahome.external;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.io.File;

public class ThemeInstallReceiver extends BroadcastReceiver{

	private static final String TAG = "ThemeInstallReceiver";
    /**
     * fixed id shared by every notification, so each new one replaces the last.
     */
    private static final int NF_ID = 1223574;
	private static final String CHECK_INSTALL_THEME = "nd.pandahome.checkinstall.theme";
	private static final String APPLY_THEME_ID = "nd.pandahome.apply.theme_id";
	private static final String INTENT_MANAGE_THEME = "nd.pandahome.manage.theme";
	
	private Context ctx;
    private int nIcon = R.drawable.icon;
    private String nTitle = "";
    private String nTicker = "";
    private NotificationManager nManager = null;
    
	@Override
	public void onReceive(Context context, Intent intent) {	
		// ctx and the notification strings are refreshed on every broadcast before the worker
		// starts, because the worker reads them.
		Globel.setMContext(context);
		Log.d(TAG, "ThemeInstallReceiver onReceive.");
		ctx = context;
		nTitle = ctx.getString(R.string.install_title);
		nTicker = ctx.getString(R.string.install_ticker);
		// the manager is looked up once per receiver instance and reused.
		if(nManager == null){
			nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		String action = intent.getAction();
		if("com.nd.android.pandadesktop.install_theme".equals(action)){
            String path = intent.getStringExtra("path");
            String type = intent.getStringExtra("type");
            (new AptInstallThread(path, type)).start();
		}else if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
		}
	}
	
	/**
	 * the theme loading and saving run off the thread that called onReceive.
	 */
	private class AptInstallThread extends Thread{
		String path;
		String type;
		public AptInstallThread(String path, String type){
			this.path = path;
			this.type = type;
		}
		public void run(){
			onAptInstall(path, type);
		}
	}
	
	/**
	 * a "type" extra equal to this value applies the theme right after install.
	 */
	private static final String APLLY_NOW = "1";
	private void onAptInstall(String path, String type){
		Log.d(TAG, "onAptInstall...");
		// a null path does nothing, with no notification.
		if(path != null){
			File file = new File(path);
			// only an existing regular file ending in ".apt" is loaded; anything else gets the
			// "not supported" notification.
			if(path.endsWith(".apt") && file.exists() && !file.isDirectory()){
				try{
					PandaTheme theme = ThemeLoader.getInstance().loaderThemeZip(path);
					theme.save();
					////通知主程序 更新列表数据
					Intent it = new Intent("nd.panda.theme.list");
					ctx.sendBroadcast(it);
					if(APLLY_NOW.equals(type)){ // 设置主题
						// the theme becomes current before the apply broadcast carrying its ID and
						// Globel.TYPE_NEW_THEME is sent.
						ThemeManager.setCurrentTheme(theme.getThemeID());
						Intent intentD = new Intent("nd.panda.theme.apply");
						intentD.putExtra("themeId", theme.getThemeID());
						intentD.putExtra("type", Globel.TYPE_NEW_THEME);
						ctx.sendBroadcast(intentD);
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("message", ctx.getString(R.string.install_success));
					msg.setData(data);
					// the worker posts the result to mHandler instead of notifying directly, so
					// showNotification runs on the handler's looper.
					mHandler.sendMessage(msg);
				}catch(Throwable e){
					e.printStackTrace();
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("message", ctx.getString(R.string.install_fail));
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}else{
				showNotification(ctx.getString(R.string.install_nosupport));
			}
		}
	}
	
	private void showNotification(String nMessage){
        Notification notif = new Notification(nIcon,nTicker, 
        		System.currentTimeMillis());
        notif.setLatestEventInfo(ctx, nTitle, nMessage,
                PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
        nManager.notify(NF_ID, notif);
	}
	
    /**
     * a Handler built with no arguments binds to the looper of the thread that creates this
     * receiver; messages without a "message" string are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                String nMessage = data.getString("message");
                if (nMessage != null) {
                    showNotification(nMessage);
                }
            }
        }    	
    };
}
