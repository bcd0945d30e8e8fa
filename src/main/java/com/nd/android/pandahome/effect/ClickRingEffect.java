/*
 * Turns each click into a gradient ring that grows on every dealModel call and is drawn centred on
 * the click. Adding, stepping and drawing all share one lock.
 */
package com.nd.android.pandahome.effect;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class ClickRingEffect implements IClickEffect {

	private static int SETP_R = 8;
	private static int MAX_CLICK = 7;
	private ArrayList<ClickRing> rings = new ArrayList<ClickRing>();
	private ArrayList<ClickRing> removeList = new ArrayList<ClickRing>();
	private Object lock = new Object();

	@Override
	public void addClick(float x, float y) {
		synchronized (lock) {
			rings.add(new ClickRing((int) x, (int) y));
		}
	}

	@Override
	public void dealModel() {
		synchronized (lock) {
			if (!rings.isEmpty()) {
				for (ClickRing ring : rings) {
					// A ring grows by 8 on each of 8 calls, from radius 2 to 66 with count 8, and
					// is dropped on the ninth call; removals wait until the loop ends.
					if (ring.count > MAX_CLICK) {
						removeList.add(ring);
						continue;
					}
					ring.r += SETP_R;
					ring.count++;
				}
				for (ClickRing ring : removeList) {
					rings.remove(ring);
				}
				removeList.clear();
			}
		}
	}

	@Override
	public void drawModel(Canvas canvas) {
		synchronized (lock) {
			if (!rings.isEmpty()) {
				for (ClickRing ring : rings) {
					Rect mRect = new Rect(ring.x - ring.r / 2, ring.y - ring.r / 2,
							ring.x + ring.r / 2, ring.y + ring.r / 2);
					// Half the square's diagonal, so the gradient reaches the corners of the
					// bounds.
					float f = (float) (Math.sqrt(2) * ring.r / 2);
					ring.drawable.setGradientRadius(f);
					ring.drawable.setBounds(mRect);
					ring.drawable.draw(canvas);
				}
			}
		}
	}

	@Override
	public int getClickSize() {
		return rings.size();
	}
}
