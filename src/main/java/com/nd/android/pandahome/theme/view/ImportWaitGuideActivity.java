/*
 * Runs the import chosen in ImportThemeGuideActivity on a worker thread behind a full-screen,
 * indeterminate progress bar. The worker loads the archive through ThemeLoader with the two flags,
 * saves any returned theme, and sets IMPORT_THEME_SUC or IMPORT_THEME_FAIL. It broadcasts
 * "nd.panda.theme.list" when a theme import was requested, then finishes. After a data import that
 * worked, mHandler shows a toast and killProcessHander ends the process 2000 ms later. Back is
 * swallowed while the import runs.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.ThemeLoader;
import com.nd.android.pandahome.theme.model.PandaTheme;

/**
 * 导入进度页面
 *
 */
public class ImportWaitGuideActivity extends BaseActivity{

	public static boolean REQUEST_BACK = false;


	/**
	 * Runs on the main looper, so the delayed message is still delivered after the worker has
	 * called finish.
	 */
	private Handler killProcessHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				Toast.makeText(ctx, R.string.import_data_suc, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.import_wait_guide_activity);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setIndeterminate(true);
		final String fileName = getIntent().getStringExtra("fileName");
		final boolean isImportTheme = getIntent().getBooleanExtra(
				"isImportTheme", false);
		final boolean isImportData = getIntent().getBooleanExtra(
				"isImportData", false);
		new Thread() {
			@SuppressWarnings("static-access")
			public void run() {
				String filePath = "/sdcard/PandaHome/ExportTheme/"
						+ fileName;
				boolean ok = false;
				try {
					// 解压主题包
					PandaTheme pandaTheme = ThemeLoader.getInstance().loaderThemeZip(filePath,isImportTheme,isImportData);
					// A null theme is skipped but still counts as success.
					if (null != pandaTheme) {
						pandaTheme.save();
					}
					ImportWaitGuideActivity.this.setResult(MyThemeActivity.IMPORT_THEME_SUC);
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
					ImportWaitGuideActivity.this.setResult(MyThemeActivity.IMPORT_THEME_FAIL);
				}
				// Sent whether or not the import succeeded.
				if (isImportTheme) {
					Intent it = new Intent("nd.panda.theme.list");
					ctx.sendBroadcast(it);
				}
				// The success toast and the restart only follow a data import that worked.
				if (isImportData && ok) {
					mHandler.sendEmptyMessage(0);
					// 导入数据后延时结束进程
					killProcessHander.sendEmptyMessageDelayed(0, 2000);
				}
				finish();
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming back keeps the user from leaving mid-import.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		
	}
}
