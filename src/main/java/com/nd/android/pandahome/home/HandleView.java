/*
 * An ImageView for the drawer handle whose look comes from the theme. applyTheme passes the view
 * and the theme to the dock-bar theme manager, and Launcher reaches it through its ThemeController
 * walk of the view tree.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.docbar.DockbarThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;

/**
 * The handle that opens and closes the drawer.
 */
public class HandleView extends ImageView implements ThemeController {
	public HandleView(Context context) {
		super(context);
	}

	public HandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void applyTheme(PandaTheme theme) {
		DockbarThemeManager.getInstance().changeDockbarTheme(this, theme);
	}
}
