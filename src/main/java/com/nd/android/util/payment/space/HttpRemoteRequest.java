package com.nd.android.util.payment.space;

import java.net.URLEncoder;

public class HttpRemoteRequest {

	/** Appends "?name=value" to a URL without a query, "&name=value" otherwise. */
	public static void appendAttrValue(StringBuffer url, String name, String value) {
		url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
				.append(URLEncoder.encode(String.valueOf(value)));
	}
}
