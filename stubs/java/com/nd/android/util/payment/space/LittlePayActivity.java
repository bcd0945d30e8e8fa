// Stand-in, not part of the app: the 91 LittlePay payment screen (see stubs/README.md).
package com.nd.android.util.payment.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.util.SystemConst;
import com.nd.android.util.U;
import com.nd.android.util.sessionmanage.SessionManage;

/**
 * Stand-in for the 91 "LittlePay" payment screen (outside SDK, not part of the app). It takes no
 * payment: it asks the payment service (qt=1007, purchases of this session) whether RES_ID is
 * bought. Unpaid, it says so and nothing is downloaded. Bought (only a test can mark that at the
 * stand-in server), it queues the bought package's download.
 */
public class LittlePayActivity extends Activity {
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = new TextView(this);
		setContentView(text);
		final String id = getIntent().getStringExtra("RES_ID");
		text.setText(getIntent().getStringExtra("RES_NAME") + ": checking payment");
		new Thread() {
			public void run() {
				final String url = bought(id);
				runOnUiThread(new Runnable() {
					public void run() {
						if (url == null) {
							text.setText(getIntent().getStringExtra("RES_NAME") + ": not paid");
							return;
						}
						text.setText(getIntent().getStringExtra("RES_NAME") + ": paid");
						startService(new Intent(LittlePayActivity.this, DownloadService.class).putExtra("count", 1)
								.putExtra("url0", url).putExtra("id0", "91space_" + id));
					}
				});
			}
		}.start();
	}

	/** The download URL of a bought item, or null. */
	private static String bought(String id) {
		String xml = U.getURLContent(SystemConst.PAY_COMMON_URL + "?mt=4&qt=1007&sessionid="
				+ SessionManage.getSessionId());
		int i = xml == null ? -1 : xml.indexOf("<id>" + id + "</id>");
		if (i < 0)
			return null;
		int s = xml.indexOf("<downloadUrl>", i) + 13;
		return xml.substring(s, xml.indexOf("</downloadUrl>", s)).replace("&amp;", "&");
	}
}
