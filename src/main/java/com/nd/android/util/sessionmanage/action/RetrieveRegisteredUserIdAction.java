package com.nd.android.util.sessionmanage.action;

import android.content.Context;

/**
 * Finds the id registered from this device.
 */
public class RetrieveRegisteredUserIdAction extends Action {

	@Override
	public ActionResult doAction(Context ctx, Object[] params) {
		return request("findid", "mobilekey", deviceKey(ctx));
	}
}
