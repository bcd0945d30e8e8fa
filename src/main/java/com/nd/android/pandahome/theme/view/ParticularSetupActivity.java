/*
 * Screen for the particular setup settings; all view work is done by ParticularSetupController.
 * The activity sets the layout, creates the controller and calls its initView, calls its stop when
 * the activity stops, and routes the options menu's single add item to it.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.ParticularSetupController;

public class ParticularSetupActivity extends BaseActivity {

	private static final int MENU_ADD = 0;

	private ParticularSetupController controller;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		controller = new ParticularSetupController(this);
		controller.initView();
	}

	@Override
	protected void onBeforCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setup_particular);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The controller is told to stop after the base class has handled onStop.
		controller.stop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The only menu item, with 'A' as its letter shortcut, and its selection is handled in
		// onOptionsItemSelected.
		menu.add(0, MENU_ADD, 0, R.string.menu_setup_particular_add)
				.setIcon(R.drawable.add_theme).setAlphabeticShortcut('A');

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isProcessed = false;
		switch (item.getItemId()) {
		case MENU_ADD:
			controller.addParticulaiTime();
			isProcessed = true;
			break;
		default:
			// Any other item is passed to the base class, and its answer is returned.
			isProcessed = super.onOptionsItemSelected(item);
			break;
		}

		return isProcessed;
	}

}
