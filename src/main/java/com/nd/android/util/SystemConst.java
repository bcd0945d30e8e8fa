package com.nd.android.util;

/**
 * Addresses of the 91 account and payment servers. The real hosts are unknown; these are
 * placeholders.
 */
public class SystemConst {
	/** Already holds a query; callers append "&sessionid=...". */
	public static final String LOGIN_URL = "http://login.example/Service/Login.aspx?mt=4";
	public static final String PAY_DETAIL_URL = "http://pay.example/Service/PayDetail.aspx";
	public static final String PAY_COMMON_URL = "http://pay.example/Service/GetResourceData.aspx";
}
