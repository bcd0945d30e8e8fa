package com.nd.android.util.sessionmanage.action;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs an Action off the UI thread and returns its Future; SynActionTask hands the result to a
 * Handler instead.
 */
public class ActionTask {
	private static final ExecutorService EXEC = Executors.newCachedThreadPool();
	protected final Context ctx;
	protected final Action action;

	public ActionTask(Context ctx, Action action) {
		this.ctx = ctx;
		this.action = action;
	}

	public Future<ActionResult> execute(final Object... params) {
		return EXEC.submit(new Callable<ActionResult>() {
			public ActionResult call() {
				return run(params == null ? new Object[0] : params);
			}
		});
	}

	protected ActionResult run(Object[] params) {
		return action.doAction(ctx, params);
	}
}
