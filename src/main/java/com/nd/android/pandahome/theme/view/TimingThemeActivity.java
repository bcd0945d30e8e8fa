/*
 * Lists timed theme changes through TimingThemeController. The Add item opens ThemeSetupActivity
 * for a result, and the returned result code decides whether the list is rebuilt or a toast is
 * shown. Delete-all does nothing unless the controller reports a theme; otherwise it asks for
 * confirmation before clearing them.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.TimingThemeController;

public class TimingThemeActivity extends BaseActivity {
	private TimingThemeController controller;
	private static final int MENU_ADD = 0;
	private static final int MENU_DEL_All = 1;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		controller = new TimingThemeController(this);
		controller.initView();
	}

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so these two calls must
		// stay in this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_timing);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ADD, 0, R.string.timing_menu_add).setIcon(
				R.drawable.menu_add_theme).setAlphabeticShortcut('A');
		menu.add(0, MENU_DEL_All, 0, R.string.menu_del_all).setIcon(
				R.drawable.menu_delete_all).setAlphabeticShortcut('D');
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD:
			Intent intent = new Intent(this, ThemeSetupActivity.class);
			// Request code 0 is never checked in onActivityResult; only the result code matters
			// there.
			this.startActivityForResult(intent, 0);
			return true;
		case MENU_DEL_All:
			// With no theme listed, the item is still consumed but no dialog appears.
			if(controller.hasTheme()){
			new AlertDialog.Builder(this).setMessage(R.string.alert_message_del_all)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								    controller.delAllThemeChanged();
									dialog.dismiss();
								}
							}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
			}
			return true;
		}
		return false;

	}

	/**
	 * RESULT_OK, which ThemeSetupActivity sets after saving, rebuilds the list. RESULT_FIRST_USER
	 * shows a toast. Any other code, such as RESULT_CANCELED after Back, is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case RESULT_OK:
			controller.initView();
			break;
		case RESULT_FIRST_USER:
			Toast.makeText(this, R.string.timing_theme_toast, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		controller.stop();
	}

}
