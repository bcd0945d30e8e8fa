package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;

import java.util.Locale;

/**
 * 查看帮助页面
 * 
 */
public class HelpThemeActivity extends FrameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_theme);
		WebView web = (WebView) findViewById(R.id.web);
		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSaveFormData(true);
		// if this flag is set to true, the webview will pop a dialog asking for
		// password to password store facility. Can't figure out why this dialog
		// is showed up in this case, so I have to set it to false.
		setting.setSavePassword(false);
		// If the remote call fails, locale stays null and the English help is loaded.
		Locale locale = null;
		locale = getResources().getConfiguration().locale;
		if (locale != null) {
			Log.i("locale", locale.getCountry());
		}
		// Only a country equal to Locale.CHINA's ("CN") gets the Chinese pages. Any other country,
		// or no locale, gets help_en.
		if (locale != null && locale.getCountry().equals(Locale.CHINA.getCountry())) {
			web.loadUrl("file:///android_asset/help/readme.htm");
		} else {
			web.loadUrl("file:///android_asset/help_en/readme.htm");
		}

	}
}
