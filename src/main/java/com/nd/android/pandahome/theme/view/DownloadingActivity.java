/*
 * Progress screen for theme downloads. A background thread reads DownloadService's static task
 * counters once a second, builds a title and a summary, and posts to a Handler that writes them
 * into two TextViews. Clearing runFlag, in onDestroy or from either button, stops the loop.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.DownloadService;

public class DownloadingActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_desc;
	private String title;
	private String desc;
	private String fmt_desc;
	/**
	 * Checked once per pass, so the thread exits up to about a second after the flag is cleared.
	 */
	private boolean runFlag = true;

	private Thread updateThread = new Thread() {
		public void run() {
			while (runFlag) {
				int all = DownloadService.count_task;
				int doing = DownloadService.count_downed;
				int finished = DownloadService.count_installed;
				int failed = DownloadService.count_fail;

				// Counts as done when finished plus failed covers all tasks. For example, 5 tasks
				// with 3 installed and 2 failed reads as done, and so do 0 tasks.
				if (all <= finished + failed) {
					title = getString(R.string.down_task_done);
				} else {
					title = getString(R.string.down_ing);
				}

				desc = String.format(fmt_desc, doing, finished, failed);

				mHandler.sendEmptyMessage(0);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Created along with the activity, so handleMessage runs on the main thread, where touching
	 * the TextViews is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			tv_title.setText(title);
			tv_desc.setText(desc);
		}
	};

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.downloading);
	}

	@Override
	protected void onDestroy() {
		runFlag = false;
		super.onDestroy();
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		tv_title = (TextView) this.findViewById(R.id.s_title);
		tv_desc = (TextView) this.findViewById(R.id.s_desc);

		Button btn_hide = (Button) findViewById(R.id.btn_hide);
		btn_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				runFlag = false;
				finish();
			}
		});

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				runFlag = false;
				Intent it = new Intent(ctx, DownloadService.class);
				it.putExtra("type", 1);
				startService(it);

				finish();
			}
		});

		// fmt_desc must be set before the thread starts, because String.format throws on a null
		// format.
		fmt_desc = getString(R.string.down_msg1);
		updateThread.start();
	}
}
