package com.nd.android.util.sessionmanage.action;

import android.content.Context;
import android.os.Handler;

/**
 * An ActionTask whose last argument is a Handler: the result goes to it as a message, what 0 for
 * success or 1 for failure (also when the action throws), obj = the result message.
 */
public class SynActionTask extends ActionTask {

	public SynActionTask(Context ctx, Action action) {
		super(ctx, action);
	}

	@Override
	protected ActionResult run(Object[] params) {
		Object[] args = new Object[params.length - 1];
		System.arraycopy(params, 0, args, 0, args.length);
		ActionResult result;
		try {
			result = action.doAction(ctx, args);
		} catch (RuntimeException e) {
			// a failed action is reported too, or the caller's progress view would never close
			result = new ActionResult(1, null);
		}
		((Handler) params[args.length]).obtainMessage(result.getResultCode() == 0 ? 0 : 1,
				result.getResultMessage()).sendToTarget();
		return result;
	}
}
