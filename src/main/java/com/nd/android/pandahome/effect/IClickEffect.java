/*
 * Contract for click animations: add clicks, advance frames, draw, and count live entries.
 */
package com.nd.android.pandahome.effect;

import android.graphics.Canvas;

public interface IClickEffect {
	void addClick(float x, float y);

	int getClickSize();

	void dealModel();

	void drawModel(Canvas canvas);
}
