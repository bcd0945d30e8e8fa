/*
 * Draws an analog clock that redraws itself each minute. applyTheme loads three drawables from the
 * theme and invalidates. onDraw reads the current time and hands each hand's angle to draw, which
 * rotates the canvas and paints either the drawable or a white line.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.util.Calendar;

/**
 * The clock widget: the theme's clock_dial, clock_hour and clock_minute, or plain lines without them.
 */
public class MyAnalogClock extends View implements ThemeController {
	private Drawable mDial, mHour, mMinute;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyAnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(4);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void applyTheme(PandaTheme theme) {
		if (theme != null) {
			ThemeResourceWrapper wrapper = theme.getWrapper();
			mDial = wrapper.getKeyDrawable("clock_dial");
			mHour = wrapper.getKeyDrawable("clock_hour");
			mMinute = wrapper.getKeyDrawable("clock_minute");
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
		Calendar now = Calendar.getInstance();
		float minute = now.get(Calendar.MINUTE);
		// HOUR runs 0 to 11, so at 3:30 hour is 3.5, giving 105 degrees; the minute hand turns 6
		// degrees per minute, so 30 minutes gives 180.
		float hour = now.get(Calendar.HOUR) + minute / 60f;
		if (mDial != null) {
			draw(canvas, mDial, 0, cx, cy, r);
		} else {
			// Inset by the stroke width of 4 so the ring is not cut at the view's edge.
			canvas.drawCircle(cx, cy, r - 4, mPaint);
		}
		draw(canvas, mHour, hour * 30, cx, cy, r * 0.5f);
		draw(canvas, mMinute, minute * 6, cx, cy, r * 0.8f);
		// Each draw posts the next redraw a minute later, so the clock keeps updating while it is
		// drawn.
		postInvalidateDelayed(60000);
	}

	/** A hand drawable covers the clock and turns about the centre; without one a line is drawn. */
	private void draw(Canvas canvas, Drawable d, float degrees, float cx, float cy, float length) {
		// save and restore undo the rotation, so the next hand starts from an unrotated canvas.
		canvas.save();
		canvas.rotate(degrees, cx, cy);
		if (d != null) {
			int half = Math.min(getWidth(), getHeight()) / 2;
			// The drawable fills a square around the centre, so its art must show the hand
			// pointing up at 12.
			d.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
			d.draw(canvas);
		} else {
			canvas.drawLine(cx, cy, cx, cy - length, mPaint);
		}
		canvas.restore();
	}
}
