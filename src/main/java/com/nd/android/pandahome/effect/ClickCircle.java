/*
 * State of one expanding circle: centre, a radius starting at 0, alpha starting at 200, a finished
 * flag, and a white stroke paint WIDTH pixels wide.
 */
package com.nd.android.pandahome.effect;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;

public class ClickCircle{
	public float x;
	public float y;
	public int r;
	public int alpha;
	public boolean over;
	public static int WIDTH =40;
	public Paint p;
	public Drawable drawable;
	public ClickCircle(float x , float y ){
		this.x = x;
		this.y = y;
		alpha = 200;
		p  = new Paint();
		p.setColor(Color.WHITE);
		p.setStrokeWidth(WIDTH);
		p.setStyle(Style.STROKE);
	}
}
