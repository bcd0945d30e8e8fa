package com.nd.android.pandahome.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Modal, non-cancelable progress dialog that appears as soon as it is constructed. It runs the
 * given listener's onClick on a background thread and dismisses itself when that call returns or
 * throws.
 */
public class SplashWindow extends ProgressDialog{

	private ActionThread actionthread=null;
	private View.OnClickListener listener;
	
	public SplashWindow(Context ctx,String title, String msg, View.OnClickListener listener){
		super(ctx);
		setCancelable(false);
		this.listener= listener;
		if(title!=null)
			setTitle(title);
		setMessage(msg);
		initSplashWindow();
	}

	public SplashWindow(Context ctx,String msg, View.OnClickListener listener){
		this(ctx,null,msg,listener);
	}
	
	private void initSplashWindow(){
		this.show();
		actionthread= new ActionThread(listener);
		actionthread.start();
	}
	
	
	private void closeWindow(){
		this.dismiss();
	}
	
	private class ActionThread extends Thread{
		private View.OnClickListener action=null;
		
		public ActionThread(View.OnClickListener _action){
			this.action = _action;
		}

		@Override
		public void run() {
			try{
				// The listener receives a null View, so it must not use its argument.
				action.onClick(null); 
			}catch(Throwable ex){
				ex.printStackTrace();
			}finally{
				// Runs in finally, so the dialog closes even if the action throws. Without it, the
				// non-cancelable dialog would stay on screen.
				closeWindow();
			}
		}

	}
	
}
