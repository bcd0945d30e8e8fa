/*
 * Drives a screen whose button restores a theme's initial state: clicking it shows a confirm
 * dialog, and confirming broadcasts a "restore" intent carrying the themeId extra, then finishes
 * the activity.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;

public class ClickEffectSettingController extends BaseController{

	private Button recover ;

	private String themeId ;
	
	public ClickEffectSettingController(BaseActivity act) {
		super(act);
	}

	public void initView() {
		
		// Assumes the starting intent carries extras; a missing themeId stays null, and then no
		// broadcast is sent.
		themeId =act.getIntent().getExtras().getString("themeId");

		recover = (Button) act.findViewById(R.id.recover_initial_button);
		
		recover.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				createDialog().show();

			}
		});
		
	}
	
	public Dialog createDialog(){
		return new AlertDialog.Builder(act)
		.setMessage(res.getString(R.string.recover_prompt))
		.setPositiveButton(res.getString(R.string.common_button_confirm),new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
			
				if (themeId!= null){
					Log.d("themeId", "........."+themeId);
				Intent intent = new Intent("restore");
				
				intent.putExtra("themeId", themeId);
				
				act.sendBroadcast(intent);
				}
				
			
				// The activity finishes after confirm even when themeId is null.
				act.finish();
			}
			
			
		})
		.setNegativeButton(res.getString(R.string.common_button_cancell), new DialogInterface.OnClickListener() {
			
			// Cancel does nothing beyond the dialog's own dismissal, leaving the activity open.
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();
		
	}
}
