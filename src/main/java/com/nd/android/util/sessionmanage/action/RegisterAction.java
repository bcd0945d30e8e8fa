/*
 * Sends params[0] as the id and params[1] as the password, both cast to String, together with the
 * device id as mobilekey.
 */
package com.nd.android.util.sessionmanage.action;

import android.content.Context;

/**
 * Registers (id, password) for this device.
 */
public class RegisterAction extends Action {

	@Override
	public ActionResult doAction(Context ctx, Object[] params) {
		return request("register", "uid", (String) params[0], "pwd", (String) params[1], "mobilekey", deviceKey(ctx));
	}
}
