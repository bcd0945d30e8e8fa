/*
 * A desktop screen split into a 4 x 4 grid. Each child's cell and span are kept in its
 * LayoutParams. onMeasure sizes a child to span times one cell, and onLayout places it at its
 * cell's corner. pointToCell, isVacant and findVacantCell work on the same cell coordinates, so
 * callers can turn a touch into a cell and check or find room before addItem.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One desktop screen: a grid of 4 x 4 cells. Each child spans the cells its LayoutParams name.
 */
public class CellLayout extends ViewGroup {
	static final int COUNT_X = 4;
	static final int COUNT_Y = 4;

	public CellLayout(Context context) {
		super(context);
	}

	void addItem(View child, int cellX, int cellY, int spanX, int spanY) {
		addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
	}

	/** The cell under a point of this view. */
	int[] pointToCell(int x, int y) {
		// For example, at width 480, x = 250 gives 1000 / 480 = 2. The max(1, ...) avoids dividing
		// by zero before the first layout.
		int cx = x * COUNT_X / Math.max(1, getWidth());
		int cy = y * COUNT_Y / Math.max(1, getHeight());
		// Points outside the view are clamped to the nearest edge cell, 0..3.
		return new int[] { Math.max(0, Math.min(COUNT_X - 1, cx)), Math.max(0, Math.min(COUNT_Y - 1, cy)) };
	}

	/** True when the area lies inside the grid and no child but ignore covers any of its cells. */
	boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
		// For example, cellX 3 with spanX 2 reaches column 5 of 4 and is rejected.
		if (cellX + spanX > COUNT_X || cellY + spanY > COUNT_Y) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Two ranges overlap when each starts before the other ends. A child at x 1 with span
			// 2 covers columns 1..2, so an area at column 2 overlaps it.
			if (child != ignore && cellX < lp.cellX + lp.spanX && lp.cellX < cellX + spanX
					&& cellY < lp.cellY + lp.spanY && lp.cellY < cellY + spanY) {
				return false;
			}
		}
		return true;
	}

	/** The first free area of this size, or null. */
	int[] findVacantCell(int spanX, int spanY) {
		// Scans row by row from the top, left to right, so the top-left free spot wins.
		for (int y = 0; y < COUNT_Y; y++) {
			for (int x = 0; x < COUNT_X; x++) {
				if (isVacant(x, y, spanX, spanY, null)) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Width and height are split by integer arithmetic; for example 480 wide with span 2
			// gives 240.
			child.measure(MeasureSpec.makeMeasureSpec(width * lp.spanX / COUNT_X, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height * lp.spanY / COUNT_Y, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cell size uses integer division, so on a 482 px width cells are 120 and the last 2 px
		// stay empty.
		int cw = (r - l) / COUNT_X, ch = (b - t) / COUNT_Y;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.cellX * cw, lp.cellY * ch, lp.cellX * cw + child.getMeasuredWidth(),
					lp.cellY * ch + child.getMeasuredHeight());
		}
	}

	static class LayoutParams extends ViewGroup.LayoutParams {
		int cellX, cellY, spanX, spanY;

		LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			// MATCH_PARENT is only a placeholder; onMeasure sizes children from their spans and
			// ignores it.
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.spanX = spanX;
			this.spanY = spanY;
		}
	}
}
