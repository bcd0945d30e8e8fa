package com.nd.android.util.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 별도 thread 를 사용해서 Dialog 를 표시하고 
 * 해당 thread 의 작업이 끝났을때 dialog 를 종료시키는 splash window
 * startAction 이라는 method 에 자신의 View 와 Callback 을 등록하면 Callback.onClick() 이 별도 thread 에서 실행됨
 */
public class SplashWindow extends ProgressDialog {
	/**
	 * startAction sets this before starting the thread, so run() sees it.
	 */
	private View view = null;
	private actionThread actionthread = null;

	public SplashWindow(Context context) {
		super(context);
	}

	public SplashWindow(Context context, final String title, String message) {
		super(context);
		if (title != null) {
			setTitle(title);
		}
		setMessage(message);
		setIndeterminate(true);
		setCancelable(true);
	}

	/**
	 * The action runs on a background thread. startAction does not call show(), so callers show
	 * the dialog themselves.
	 */
	public void startAction(View _view, View.OnClickListener action) {
		view = _view;
		actionthread = new actionThread(action);
		actionthread.start();
	}

	@Override
	public void show() {
		super.show();
	}

	private class actionThread extends Thread {
		private View.OnClickListener action = null;

		public actionThread(View.OnClickListener _action) {
			action = _action;
		}

		@Override
		public void run() {
			try {
				action.onClick(SplashWindow.this.view);
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				SplashWindow.this.dismiss();
			}
		}
	}

	public class ProgressHandle extends Handler {
		public ProgressHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// A missing key reads as false, so only an explicit true dismisses the dialog.
			boolean isComplete = bundle.getBoolean("isComplete");
			if (isComplete) {
				dismiss();
			}
		}
	}
}
