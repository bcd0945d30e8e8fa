package com.nd.android.util.sessionmanage;

import android.os.Bundle;

import com.nd.android.util.SystemConst;

/**
 * The 91 account page of the current session.
 */
public class UserCenterActivity extends AbsTitleWebActivity {

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		web.loadUrl(SystemConst.LOGIN_URL + "&sessionid=" + SessionManage.getSessionId());
	}
}
