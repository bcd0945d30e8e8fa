package com.nd.android.util.sessionmanage.action;

import android.content.Context;

/**
 * Asks the service for a free id to register.
 */
public class RetrieveUserIdForRegisterAction extends Action {

	@Override
	public ActionResult doAction(Context ctx, Object[] params) {
		return request("newid");
	}
}
