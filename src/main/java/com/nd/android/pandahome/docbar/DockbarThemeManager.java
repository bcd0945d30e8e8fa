/*
 * Applies a theme's dock bar handle images to an ImageView through one shared instance. With no
 * theme it restores the built-in handle background and icon. Otherwise it builds a
 * StateListDrawable from theme drawables looked up by key, falling back to the built-in drawable
 * for each missing key. The key set depends on the view's current orientation. It then sets a
 * collapse-to-expand transition icon when the theme supplies both images.
 */
package com.nd.android.pandahome.docbar;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;

public class DockbarThemeManager {
	private static final DockbarThemeManager MANAGER = new DockbarThemeManager();
	private DockbarThemeManager(){
	}
	public static DockbarThemeManager getInstance(){
		return MANAGER;
	}
	
	public void changeDockbarTheme(ImageView pHandleView,PandaTheme theme){

		if(theme==null){
			pHandleView.setBackgroundResource(R.drawable.handle);
			pHandleView.setImageResource(R.drawable.handle_icon);
		}else{
			boolean isThemeCollapse = false;
			ThemeResourceWrapper wrapper = theme.getWrapper();
			StateListDrawable sd = new StateListDrawable();
			
			// get landscape or portrait configuration
			int orientation = pHandleView.getResources().getConfiguration().orientation;
			// In landscape every key here gets a _land suffix, e.g. tray_handle_normal_land
			// instead of tray_handle_normal; the same choice is made for each key below.
			String sNor = orientation == Configuration.ORIENTATION_LANDSCAPE? 
					"tray_handle_normal_land" : "tray_handle_normal" ;
			Drawable dNor = wrapper.getKeyDrawable(sNor) ;
			// Any handle drawable that comes from the theme sets isThemeCollapse, which later
			// stops the default icon from being put over the themed background.
			if(dNor == null){
				dNor=pHandleView.getResources().getDrawable(R.drawable.tray_handle_normal);
			}else
				isThemeCollapse = true;

			String sPre = orientation == Configuration.ORIENTATION_LANDSCAPE ?
					"tray_handle_pressed_land" : "tray_handle_pressed" ;
			Drawable dPre = wrapper.getKeyDrawable(sPre);
			if(dPre == null)
				dPre=pHandleView.getResources().getDrawable(R.drawable.tray_handle_pressed);
			else
				isThemeCollapse = true;
			
			theme.getIcon("tray_handle_selected");
			String sSel = orientation == Configuration.ORIENTATION_LANDSCAPE ?
					"tray_handle_selected_land" : "tray_handle_selected" ;
			Drawable dSel = wrapper.getKeyDrawable(sSel);
			if(dSel == null)
				dSel=pHandleView.getResources().getDrawable(R.drawable.tray_handle_selected);
			else
				isThemeCollapse = true;
			
			// StateListDrawable uses the first entry that matches, so order matters: an enabled
			// handle in an unfocused window shows the normal image even while pressed, and the
			// plain enabled entry must come after the pressed and focused ones.
			sd.addState(new int[]{-android.R.attr.state_window_focused,
					android.R.attr.state_enabled}, dNor);
			sd.addState(new int[]{android.R.attr.state_pressed},dPre);
			sd.addState(new int[]{android.R.attr.state_focused,
					android.R.attr.state_enabled}, dSel);
			sd.addState(new int[]{android.R.attr.state_enabled}, dNor);
			sd.addState(new int[]{android.R.attr.state_focused},
					dSel);
			pHandleView.setBackgroundDrawable(sd);
			
			String sCol = orientation == Configuration.ORIENTATION_LANDSCAPE ?
					"ic_tray_collapse_land" : "ic_tray_collapse" ;
			String sExp = orientation == Configuration.ORIENTATION_LANDSCAPE ?
					"ic_tray_expand_land" : "ic_tray_expand" ;
			Drawable dCol = wrapper.getKeyDrawable(sCol) ;
			Drawable dExp = wrapper.getKeyDrawable(sExp);
			if(dCol != null && dExp != null){
				TransitionDrawable bgTransitionDrawable = new TransitionDrawable(new Drawable[]{dCol,dExp});
				pHandleView.setImageDrawable(bgTransitionDrawable);
			}else{
				// When the theme lacks either icon but supplied at least one handle image, the
				// current image is left as it was.
				if(!isThemeCollapse)
					pHandleView.setImageResource(R.drawable.handle_icon);
			}
		}
	}
}
