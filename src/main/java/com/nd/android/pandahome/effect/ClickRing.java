/*
 * State of one expanding ring: centre, a radius starting at 2, a frame count, and its own oval
 * radial-gradient drawable.
 */
package com.nd.android.pandahome.effect;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ClickRing{
	
	public int x ;
	public int y ;
	public int r = 2;
	public int count = 0;
	public GradientDrawable drawable;
	public ClickRing(int x ,int y){
		this.x = x;
		this.y = y;
		drawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[] { 0x4FFF0000, 0x8F00FF00,Color.BLACK });
			drawable.setShape( GradientDrawable.OVAL);
			drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	}
}
