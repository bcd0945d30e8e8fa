/*
 * Shows a non-cancelable progress dialog during construction and runs the given listener's
 * onClick(null) on a new thread, dismissing the dialog when that call returns or throws.
 * Construction alone starts the work, so no separate show call is needed.
 */
package com.nd.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

public class SplashWindow extends ProgressDialog {
	private ActionThread			actionthread	= null;
	private View.OnClickListener	listener		= null;

	public SplashWindow(Context ctx, String title, String msg, View.OnClickListener _listener) {
		super(ctx);
		setCancelable(false);
		listener = _listener;
		if (title != null)
			setTitle(title);
		setMessage(msg);
		initSplashWindow();
	}

	public SplashWindow(Context ctx, String msg, View.OnClickListener _listener) {
		this(ctx, null, msg, _listener);
	}

	private void initSplashWindow() {
		show();
		actionthread = (new SplashWindow.ActionThread(listener));
		actionthread.start();
	}

	private void closeWindow() {
		dismiss();
	}

	private class ActionThread extends Thread {
		private View.OnClickListener	action	= null;

		public ActionThread(View.OnClickListener _action) {
			action = _action;
		}

		@Override
		public void run() {
			try {
				// A null listener throws here; the error is printed and the dialog still closes.
				action.onClick(null);
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				closeWindow();
			}
		}
	}

}
