/*
 * Hosts a screen built by IconHideController and covers app loading with a progress dialog.
 * onBeforCreate shows the dialog, clears the finish flag and starts a watcher thread that sleeps
 * one second, then spins until onResume sets the flag, then messages handler, which dismisses the
 * dialog if it is still up. The menu calls clearThirdHome (with a toast) or clearSelectedApp on
 * the controller. Back dismisses the dialog, broadcasts the "icon_hide" action and finishes.
 */
package com.nd.android.pandahome.theme.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.IconHideController;

/**
 * 第三方应用隐藏
 */
public class IconHideActivity extends BaseActivity {

	/**
	 * Lets the handler dismiss only a dialog that is still shown, since back or onStop may have
	 * closed it first.
	 */
	private boolean showing = false;

	private volatile boolean finish = false;

	private IconHideController controller;

	private static final int MENU_HIDE = 0;
	private static final int MENU_CLEAR = 1;

	private ProgressDialog pd;

	/**
	 * Built on the main thread during construction, so the dismissal posted by the watcher runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (showing) {
				closeLoadingMsg();
			}
		}
	};
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {

	}

	private void showLoadingMsg(){
		if (pd != null) {
			pd.show();
			showing = true;
		}
	}

	private void closeLoadingMsg(){
		if (pd != null) {
			pd.dismiss();
			showing = false;
		}
	}

	/**
	 * Set true by onResume. The watcher thread spins on this flag, which is volatile so that it
	 * sees the change.
	 */
	public void setLoadingFinish(boolean isFinish){
		finish = isFinish;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icon_hide);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.toast_loading_apps));
		pd.setIndeterminate(true);
		showLoadingMsg();
		// Cleared before the watcher starts, so the watcher waits for the next onResume.
		setLoadingFinish(false);
		new Thread(new Runnable(){
				public void run() {
					try {
						// The dialog therefore stays up for about a second at least, and longer if
						// onResume has not yet run.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					while(!finish);

					handler.sendEmptyMessage(0);
				}
			}).start();
		// Views are built after the dialog is shown and the watcher is running.
		controller = new IconHideController(this);
		controller.initView();
	}

	@Override
	public void onResume(){
		super.onResume();
		setLoadingFinish(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem hideMenu =menu.add(Menu.NONE, MENU_HIDE, Menu.NONE,
				R.string.icon_hide_menu).setIcon(R.drawable.add_theme);
		hideMenu.setAlphabeticShortcut('A');
		menu.add(Menu.NONE,MENU_CLEAR,Menu.NONE,R.string.icon_hide_clear).setIcon(R.drawable.menu_delete_all);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_HIDE:
			controller.clearThirdHome();
			Toast.makeText(this,R.string.icon_hide_toast,Toast.LENGTH_SHORT).show();
			break;
		case MENU_CLEAR:
			controller.clearSelectedApp();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
			// The dialog is closed before finishing so it does not outlive the window;
			// super.onKeyDown still runs afterwards.
			closeLoadingMsg();
			Intent lan = new Intent();
			lan.setAction("icon_hide");
			sendBroadcast(lan);
			finish();
		}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onStop() {
		closeLoadingMsg();
		super.onStop();
	}
}
