/*
 * State of one rising bubble: centre, size, frames since it was activated, and alpha.
 */
package com.nd.android.pandahome.effect;

public class ClickBlister {
	public int x ;
	public int y ;
	public int r = 4;
	public int count = 0;
	public int alpha = 255;
	public ClickBlister(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
