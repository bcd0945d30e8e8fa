/*
 * First step of exporting a theme: a full-screen form, prefilled from the intent extras, where the
 * user picks an export name and chooses to export the theme, the data, or both. Next refuses to
 * continue when both boxes are unchecked. Otherwise it starts ExportWaitGuideActivity with the
 * chosen options and closes this screen. Cancel just closes it.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;

public class ExportThemeGuideActivity extends FrameActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.export_theme_guide_activity);

		final String themeId = getIntent().getStringExtra("themeId");
        String themeName = getIntent().getStringExtra("themeName");
        // Fallback name used when the themeName extra is missing or empty.
        String currentExportThemeName = "myTheme";
        if( themeName != null && !"".equals(themeName) ) {
        	// Keeps the text after the first "/", so "themes/Blue" becomes "Blue". With no slash,
        	// indexOf gives -1 and the whole name stays.
        	currentExportThemeName = themeName.substring( themeName.indexOf("/") + 1, themeName.length() );
        }
        // When the extras are absent, the defaults export the theme but not the data.
        final boolean isExportTheme = 
        	getIntent().getBooleanExtra("isExportTheme", true);
        final boolean isExportData = 
        	getIntent().getBooleanExtra("isExportData", false);
        
        TextView currentExportThemeNameTextView = 
    		(TextView) findViewById(R.id.current_export_theme_name_edit);
        currentExportThemeNameTextView.setText(currentExportThemeName);
        
        final EditText exportThemeNameText = (EditText) findViewById(R.id.export_theme_name_text);
        exportThemeNameText.setText(currentExportThemeName);
        
        final CheckBox isExportThemeCheckBox = (CheckBox) findViewById(R.id.is_export_theme_checkbox);
        isExportThemeCheckBox.setChecked(isExportTheme);
        
        final CheckBox isExportDataCheckBox = (CheckBox) findViewById(R.id.is_export_data_checkbox);
        isExportDataCheckBox.setChecked(isExportData);
        
        Button themeCancelBtn = (Button)findViewById(R.id.export_theme_cancle);
        themeCancelBtn.setOnClickListener(new View.OnClickListener()
	    {	
			@Override
			public void onClick(View v)
			{
				ExportThemeGuideActivity.this.finish();
			}
        	
        });
        Button themeNextBtn = (Button)findViewById(R.id.theme_guide_btn);
        themeNextBtn.setOnClickListener(new View.OnClickListener()
	    {	
			@Override
			public void onClick(View v)
			{
				// At least one of the two boxes must be checked. The warning dialog's OK button
				// only closes the dialog.
				if(!isExportThemeCheckBox.isChecked() 
					&& !isExportDataCheckBox.isChecked() ) {
					new AlertDialog.Builder(ExportThemeGuideActivity.this)
            		.setIcon(R.drawable.warning)
            		.setTitle(R.string.export_check_error_title)
					.setMessage(R.string.export_check_error)
				    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
			    	{
						public void onClick(DialogInterface dialog,int whichButton){}			    	
			    	})
			    	.show();							
				}else {
					new Thread()
					{	
						public void run()
						{
							// The name is read at click time, so the user's edits to the prefilled
							// text are what get exported.
							String exportThemeName = ((EditText) findViewById(R.id.export_theme_name_text))
								.getText().toString();
							Intent intent = new Intent(getBaseContext(), ExportWaitGuideActivity.class);
							intent.putExtra("themeId", themeId);
					        intent.putExtra("isExportTheme", isExportThemeCheckBox.isChecked());
					        intent.putExtra("isExportData", isExportDataCheckBox.isChecked());
					        intent.putExtra("exportThemeName", exportThemeName);
							ExportThemeGuideActivity.this.startActivity(intent);			        				
						}
					}.start();
								        
				    // This screen finishes right away and does not wait for the thread to start
				    // the next one.
				    ExportThemeGuideActivity.this.finish();					
				}

			}        	
        });
	}
}
