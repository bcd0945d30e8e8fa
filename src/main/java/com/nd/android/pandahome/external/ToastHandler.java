/*
 * Shows a long toast with the apk_not_found_sdcard message on the main thread, through one shared
 * instance that any thread can call.
 */
package com.nd.android.pandahome.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandahome.R;

public class ToastHandler {
	
	private static boolean running = false;
	
	private Context ctx;
	
	public static ToastHandler toast = new ToastHandler();

	public static ToastHandler getInstance(){
		if (toast == null){
			toast = new ToastHandler();
		}
		return toast;
	}
	
	private ToastHandler(){
		
	}
	
	/**
	 * The context is kept in a shared field, so a second call made before the message is handled
	 * replaces the context that the toast uses.
	 */
	public void sendMessage(Context ctx){
		this.ctx = ctx;
		mHandler.sendEmptyMessage(0);
	}

	// Its callers run on worker threads without a Looper, so it posts to the main one.
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			if (!running){
				try {
					running = true;
					Toast.makeText(ctx, R.string.apk_not_found_sdcard, Toast.LENGTH_LONG).show();
				}finally{
					running = false;
				}
			}
		}
	};
}
