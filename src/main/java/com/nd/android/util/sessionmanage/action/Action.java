/*
 * Base for sign-in service calls. Subclasses build a request with act and name/value pairs;
 * request fetches the reply over HTTP and reads the resultState code and message out of the XML
 * into an ActionResult. deviceKey supplies the phone's id for device-bound requests.
 */
package com.nd.android.util.sessionmanage.action;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nd.android.util.SystemConst;
import com.nd.android.util.U;
import com.nd.android.xml.xmlparser.Element;
import com.nd.android.xml.xmlparser.XmlParser;

import java.net.URLEncoder;

/**
 * One request to the 91 sign-in service. The service answers
 * &lt;result&gt;&lt;resultState&gt;&lt;code/&gt;&lt;/resultState&gt;&lt;message/&gt;&lt;/result&gt;.
 */
public abstract class Action {

	public abstract ActionResult doAction(Context ctx, Object[] params);

	/** Calls LOGIN_URL with act and the name/value pairs; code 1 when the service can't be reached. */
	protected static ActionResult request(String act, String... pairs) {
		StringBuilder url = new StringBuilder(SystemConst.LOGIN_URL).append("&act=").append(act);
		// pairs must alternate name and value; each value is URL-encoded, and a null value is sent
		// as "null".
		for (int i = 0; i < pairs.length; i += 2)
			url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1])));
		try {
			// Any exception while fetching or reading the reply, such as a missing tag or a
			// non-numeric code, ends in the catch and gives code 1.
			Element root = XmlParser.buildXmlRootByString(U.getURLContent(url.toString()));
			int code = Integer.parseInt(root.getFirstChild("resultState").getFirstChild("code").getValue());
			return new ActionResult(code, root.getFirstChild("message").getValue());
		} catch (Exception e) {
			U.dout(e);
			return new ActionResult(1, null);
		}
	}

	protected static String deviceKey(Context ctx) {
		// The telephony device id, sent as mobilekey so the service can tie an account to this
		// phone.
		return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
}
