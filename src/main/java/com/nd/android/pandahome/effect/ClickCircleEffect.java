/*
 * Turns each click into a circle that grows by 2 and fades by 40 on every dealModel call;
 * drawModel strokes only the circles that are not yet finished.
 */
package com.nd.android.pandahome.effect;

import android.graphics.Canvas;

import java.util.ArrayList;

public class ClickCircleEffect implements IClickEffect{

	private ArrayList<ClickCircle> circles = new ArrayList<ClickCircle>();
	
	@Override
	public void addClick(float x, float y) {
		circles.add(new ClickCircle((int)x, (int)y));
	}

	@Override
	public int getClickSize() {
		return circles.size();
	}

	@Override
	public void dealModel() {
		if(!circles.isEmpty()){
			for(int i = 0;i<circles.size();i++){
				ClickCircle c =  circles.get(i);
				if(c.over){
					circles.remove(i--);
					continue;
				}
				c.r += 2; 
				c.alpha -= 40;
				// Alpha goes 160, 120, 80, 40, 0, so a circle is marked finished on its fifth step
				// and removed on the next call; i-- keeps the following circle from being skipped.
				if(c.alpha <= 0){
					c.over = true;
				}
				c.p.setAlpha(c.alpha);
			}
		}
	}

	@Override
	public void drawModel(Canvas canvas) {
		if(!circles.isEmpty()){
			for(int i = 0 ;i<circles.size();i++){
				ClickCircle c =  circles.get(i);
				if(c.over)
					continue;
				canvas.drawCircle(c.x, c.y, c.r, c.p);
			}
		}
	}
}
