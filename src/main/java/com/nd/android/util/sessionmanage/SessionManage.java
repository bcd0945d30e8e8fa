package com.nd.android.util.sessionmanage;

/**
 * The 91 account session of this process; null while signed out.
 */
public class SessionManage {
	private static String sessionId;

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String id) {
		sessionId = id;
	}
}
