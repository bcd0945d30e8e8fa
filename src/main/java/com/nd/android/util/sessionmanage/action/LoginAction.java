/*
 * Sends uid and pwd from the UserSessionInfo in params[0]. On code 0, the message becomes the
 * process session id, the credentials become the last successful account, and the info is stored
 * through UserSessionInfoDao.
 */
package com.nd.android.util.sessionmanage.action;

import android.content.Context;

import com.nd.android.util.sessionmanage.SessionManage;
import com.nd.android.util.sessionmanage.UniteLoginUtility;
import com.nd.android.util.sessionmanage.UserSessionInfo;
import com.nd.android.util.sessionmanage.UserSessionInfoDao;

/**
 * Signs in with a UserSessionInfo; on success the session is set and the account stored.
 */
public class LoginAction extends Action {

	@Override
	public ActionResult doAction(Context ctx, Object[] params) {
		UserSessionInfo info = (UserSessionInfo) params[0];
		ActionResult r = request("login", "uid", info.getUserId(), "pwd", info.getPassword());
		if (r.getResultCode() == 0) {
			SessionManage.setSessionId(r.getResultMessage());
			UniteLoginUtility.setLastSuccessAccount(info.getUserId(), info.getPassword());
			// Runs only after a successful sign-in, so failed attempts leave the stored accounts
			// unchanged.
			new UserSessionInfoDao().updateOrInsertUserSessionInfo(info, ctx);
		}
		return r;
	}
}
