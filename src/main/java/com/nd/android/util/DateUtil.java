/*
 * Formats the current time with the default time zone, making a new formatter on each call.
 */
package com.nd.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
