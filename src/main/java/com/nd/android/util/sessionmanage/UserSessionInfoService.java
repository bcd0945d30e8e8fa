package com.nd.android.util.sessionmanage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UserSessionInfoService {

	/** Ids of the accounts stored with "remember id", oldest first. */
	public static String[] getRememberedUserSessionInfo(Context ctx) {
		List<String> ids = new ArrayList<String>();
		for (UserSessionInfo info : new UserSessionInfoDao().getAllUserSessionInfo(ctx)) {
			if (info.getRemember() == 1)
				ids.add(info.getUserId());
		}
		return ids.toArray(new String[ids.size()]);
	}
}
