/*
 * Has no layout of its own and shows a confirm dialog as soon as it is created. Download opens the
 * "soft_url" extra through an ACTION_VIEW intent. Download, cancel and dismissing the dialog each
 * finish the activity.
 */
package com.nd.android.pandahome.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.android.pandahome.R;

/**
 * Opened from the new-version notification: asks, then downloads the "soft_url" in the browser.
 */
public class SoftUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declared final so the button lambda can capture it.
		final String url = getIntent().getStringExtra("soft_url");
		new AlertDialog.Builder(this).setTitle(R.string.soft_title)
				.setMessage(R.string.soft_bar)
				.setPositiveButton(R.string.soft_download, (d, w) -> {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				})
				.setNegativeButton(R.string.common_button_cancell, (d, w) -> finish())
				.setOnCancelListener(d -> finish()).show();
	}
}
