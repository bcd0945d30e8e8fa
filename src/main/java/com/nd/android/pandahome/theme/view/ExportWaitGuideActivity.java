/*
 * Waiting screen for a theme export. It shows an indeterminate progress bar and builds a
 * PandaTheme from the "themeId" extra. It then runs ExportThemeUtil.export on a background thread,
 * with the name and theme/data flags from the guide screen, and finishes itself once export
 * returns.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;
import com.nd.android.pandahome.theme.ExportThemeUtil;
import com.nd.android.pandahome.theme.model.PandaTheme;

public class ExportWaitGuideActivity extends FrameActivity
{
	@Override	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.export_wait_guide_activity);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        final String themeId = getIntent().getStringExtra("themeId");
        final String exportThemeName = getIntent().getStringExtra(
        		"exportThemeName");
        // Same defaults as the guide screen: theme on, data off.
        final boolean isExportTheme = getIntent()
        	.getBooleanExtra("isExportTheme", true);
        final boolean isExportData = getIntent()
        	.getBooleanExtra("isExportData", false);
        final PandaTheme theme = new PandaTheme(getBaseContext(), themeId);
		new Thread()
		{
			public void run()
			{
		        // The export runs off the main thread so the progress bar keeps animating.
		        final ExportThemeUtil exportUtil = new ExportThemeUtil(theme, 
		        	getBaseContext(), isExportTheme, isExportData, exportThemeName );
		        exportUtil.export();				
				ExportWaitGuideActivity.this.finish();
			}
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed so the user cannot leave while the export runs; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
