/*
 * Holds one discovered font: its file name, owning package, asset path, loaded typeface and source
 * label.
 */
package com.nd.android.pandahome.theme.third;

import android.graphics.Typeface;

import com.nd.android.pandahome.util.SUtil;

public class FontModel {
	
	public String fontName = "";
	public String packName = "";
	public String path = "";
	
	public Typeface typeface = null;
	
	public String from = "";	
	
	// tag format: package@path
	public String toTag(){
		return SUtil.u(packName)+"@"+SUtil.u(path);
	}	
}
