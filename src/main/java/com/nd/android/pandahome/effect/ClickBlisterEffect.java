/*
 * Draws each click as a column of bubbles rising from the touch point, with one list per click and
 * one lock guarding all of them. addClick builds a column. dealModel moves every column on one
 * frame and drops finished bubbles and empty columns. drawModel paints only the bubbles that are
 * already active.
 */
package com.nd.android.pandahome.effect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;

import java.util.ArrayList;

public class ClickBlisterEffect implements IClickEffect {

	private static final int ALPHA_STEP = 47;
	private static final int MAX = 8;
	private static final int Y_STEP = 20;
	private static final int X_STEP = 1;
	private static final int R_STEP = 6;
	/**
	 * Evaluates to 4: an active bubble is removed on the frame its count passes 4.
	 */
	private static final int ALPHA_TIME = (int) (8 * 0.5); 
	private static Drawable mDrawable = Globel.getContext().getResources()
			.getDrawable(R.drawable.blister);
	private ArrayList<ArrayList<ClickBlister>> blisters = new ArrayList<ArrayList<ClickBlister>>();
	private Object lock = new Object();

	@Override
	public void addClick(float x, float y) {
		int a = (int) x;
		int b = (int) y;
		synchronized (lock) {
			ArrayList<ClickBlister> list = new ArrayList<ClickBlister>();
			int xFlag = 1;
			for (int i = 0; i < MAX; i++) {
				xFlag = -xFlag;
				// For a click at y=50 the bubbles sit at 50, 30 and 10 with radii 4, 10 and 16; at
				// i=3, 50-60 is not above 0, so a last bubble of radius 22 is placed at y=0 and
				// the loop stops.
				if (y - i * Y_STEP <= 0) {
					ClickBlister cb = new ClickBlister(a + xFlag *X_STEP , 0);
					cb.r += i * R_STEP;
					list.add(cb);
					break;
				}
				ClickBlister cb = new ClickBlister(a + xFlag * X_STEP, b - i * Y_STEP);
				cb.r += i * R_STEP;
				list.add(cb);
			}
			blisters.add(list);
		}
	}

	@Override
	public void dealModel() {
		synchronized (lock) {
			if (!blisters.isEmpty()) {
				// Removals are collected and applied after the loops so the lists are never
				// changed while being iterated.
				ArrayList<ArrayList<ClickBlister>> removeList = new ArrayList<ArrayList<ClickBlister>>();
				for (ArrayList<ClickBlister> list : blisters) {
					ArrayList<ClickBlister> removeBlisters = new ArrayList<ClickBlister>();
					for (ClickBlister blister : list) {
						// The first inactive bubble in a column is activated and ends the walk, so
						// one more bubble starts each frame; an active bubble is then drawn at
						// alpha 255, 208, 161 and 114 and is removed when its count reaches 5.
						if (blister.count++ == 0) {
							break;
						}
						blister.alpha -= ALPHA_STEP;
						if (blister.count > ALPHA_TIME) {
							removeBlisters.add(blister);
						}
					}
					for (ClickBlister blister : removeBlisters) {
						list.remove(blister);
					}
					if (list.size() <= 0) {
						removeList.add(list);
					}
				}
				for (ArrayList<ClickBlister> list : removeList) {
					blisters.remove(list);
				}
			}
		}
	}

	@Override
	public void drawModel(Canvas canvas) {
		synchronized (lock) {
			if (!blisters.isEmpty()) {
				for (ArrayList<ClickBlister> list : blisters) {
					for (ClickBlister blister : list) {
						if (blister.count == 0) {
							break;
						}
						Rect mRect = new Rect(blister.x - blister.r / 2, blister.y - blister.r / 2,
								blister.x + blister.r / 2, blister.y + blister.r / 2);
						// The single drawable is shared by every bubble, so its bounds and alpha
						// are set again before each draw.
						mDrawable.setBounds(mRect);
						mDrawable.setAlpha(blister.alpha);
						mDrawable.draw(canvas);
					}
				}
			}
		}
	}

	@Override
	public int getClickSize() {
		return blisters.size();
	}
}
