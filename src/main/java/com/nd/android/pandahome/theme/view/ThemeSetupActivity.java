/*
 * Screen for choosing themes. The controller builds the list, and the options menu either saves
 * the choices and closes with RESULT_OK, or deletes the chosen entries and keeps the screen open.
 * TimingThemeActivity starts this screen for a result and rebuilds its own list on RESULT_OK.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.ThemeSetupController;
import com.nd.android.pandahome.theme.provider.DBUtil;

public class ThemeSetupActivity extends BaseActivity{
    private ThemeSetupController controller;
    private static final int MENU_ADD = 0;
    private static final int MENU_DEL = 1;
    private DBUtil db;

 @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The database helper is opened when the screen is built and closed again in onStop.
        db = new DBUtil(this);
        controller = new ThemeSetupController(this);
        controller.initView();
    }
    @Override
    protected void onBeforCreate(Bundle savedInstanceState){
        setContentView(R.layout.setup_theme);
    }



public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    menu.add(0, MENU_ADD, 0, R.string.menu_theme_add).setIcon(R.drawable.menu_add_theme).setAlphabeticShortcut('A');
    menu.add(0, MENU_DEL, 0, R.string.menu_del_all_theme_selected).setIcon(R.drawable.menu_delete_all).setAlphabeticShortcut('D');
    return true;
}
/**
 * Unknown ids return false, so the event is not consumed here and goes on to default handling.
 */
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        case MENU_ADD:
        	controller.saveThemes();
            setResult(RESULT_OK);
            finish();
            return true;
        case MENU_DEL:
        	controller.delChoosed();
            return true;
    }
    return false;
}

@Override
protected void onStop() {
    super.onStop();
    db.close();
}
}
