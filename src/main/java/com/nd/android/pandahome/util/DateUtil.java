/*
 * Date text helpers: one forwards to com.nd.android.util.DateUtil, the other formats today's date
 * with the default locale and time zone.
 */
package com.nd.android.pandahome.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getStringDate() {
		return com.nd.android.util.DateUtil.getStringDate();
	}

	/** Today as "yyyy-MM-dd". */
	public static String getStringDateShort() {
		// Creates a new SimpleDateFormat on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
