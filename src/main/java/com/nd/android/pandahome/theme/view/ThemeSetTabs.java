/*
 * Tab screen whose options menu either applies the theme named by the "themeId" extra or returns
 * to the Launcher. A theme is applied only when its ID differs from the current one. In that case
 * ThemeManager is updated, then one broadcast goes out carrying the ID and Globel.TYPE_NEW_THEME,
 * followed by a bare list broadcast. ThemeSetTabsController builds the tabs during onCreate.
 */
package com.nd.android.pandahome.theme.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.controller.ThemeSetTabsController;

public class ThemeSetTabs extends TabActivity {
    private ThemeSetTabsController controller = null;
    /**
     * Menu item ids matched in onOptionsItemSelected.
     */
    private static final int					MENU_APP 	= 0;
    private static final int					MENU_RETURN 	= 1;
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ThemeSetTabsController(this); 
        controller.initView();
        // Globel receives this activity as its context after the tabs are set up.
        Globel.setMContext(this);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
			menu.add(Menu.NONE,MENU_APP,Menu.NONE,R.string.theme_tabs_app).setIcon(R.drawable.now_app).setAlphabeticShortcut('A');
			menu.add(Menu.NONE,MENU_RETURN,Menu.NONE,R.string.theme_tabs_return_home).setIcon(R.drawable.return_list).setAlphabeticShortcut('R');
		return true;
	}
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// This is read before the switch, so any menu selection needs the intent to carry extras.
    	String themeId = (String)this.getIntent().getExtras().get("themeId");
		switch (item.getItemId()) {
    		case MENU_APP:
    			// A missing ID, or one equal to the current theme, changes nothing but still
    			// consumes the item.
    			if(themeId!=null){
    				if(!themeId.equals(ThemeManager.getCurrentTheme().getThemeID())){
    					ThemeManager.setCurrentTheme(themeId);
    					Intent intentD = new Intent("nd.panda.theme.apply");
	                    intentD.putExtra("themeId", themeId);
	                    intentD.putExtra("type", Globel.TYPE_NEW_THEME);
	                    sendBroadcast(intentD);
	                    
	                    Intent it = new Intent("nd.panda.theme.list");
	                    sendBroadcast(it);
    				}
    			}
    			return true;
    		case MENU_RETURN:
    			finish();
    			// After finish(), the Launcher is started in a new task.
    			Intent lan = new Intent(this, Launcher.class);
    			lan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(lan);
    			return true;
			}
		// Any other item falls back to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
