/*
 * Shows the about page. In a locale whose country is China it loads zh/More.html from the app
 * assets into the WebView. In any other locale it shows a dialog built from the en_display layout.
 * The dialog's OK button and its cancel both close the dialog and finish the activity.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AboutThemeActivity extends FrameActivity
{

	LayoutInflater inflater;
	LinearLayout prompt;
	private static final int DIALOG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_theme);

		// 弹窗文字提示
		inflater = getLayoutInflater();
		// prompt must be inflated before the dialog is built, because onCreateDialog uses it as
		// the dialog's view.
		prompt = (LinearLayout) inflater.inflate(R.layout.en_display, null);
		onCreateDialog(DIALOG);

		Button qd = (Button) prompt.findViewById(R.id.queding);
		qd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// dismissDialog throws IllegalArgumentException when the dialog was never shown
				// through showDialog, as on the Chinese-locale path. The exception is swallowed
				// there before finish runs.
				try
				{
					dismissDialog(DIALOG);
					AboutThemeActivity.this.finish();
				}
				catch (IllegalArgumentException e)
				{
				}
			}
		});

		WebView web = (WebView) findViewById(R.id.web);

		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSaveFormData(true);
		setting.setSavePassword(false);

		Locale currlocation = null;
		currlocation = getResources().getConfiguration().locale;
		// Locale.CHINA's country code is "CN". Only the country is compared, so any language
		// paired with that country takes the asset path.
		if (currlocation != null && currlocation.getCountry().equals(Locale.CHINA.getCountry()))
		{
			InputStream is = null;
			try
			{
				String urlString = "zh/More.html";
				is = getBaseContext().getAssets().open(urlString);

				StringBuffer sb = new StringBuffer();
				byte[] buffer = new byte[is.available()];
				int length = -1;
				while ((length = is.read(buffer)) != -1)
				{
					sb.append(new String(buffer, 0, length));
				}

				// Using the asset folder as the base URL lets relative links and images in the
				// page resolve inside assets/zh/.
				web.loadDataWithBaseURL("file:///android_asset/zh/", sb.toString(), null, "utf-8", null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		else
		{
			showDialog(DIALOG);
		}

	}

	@Override
	public Dialog onCreateDialog(int DIALOG)
	{
		// Cancelling, for example with the back key, closes the dialog and also finishes the
		// activity, so the unloaded WebView is not left on screen.
		Dialog about = new AlertDialog.Builder(this).setView(prompt).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
				AboutThemeActivity.this.finish();

			}
		}).create();

		return about;
	}

}
