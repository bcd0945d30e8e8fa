/*
 * Draws a diagonal white-to-current-to-black gradient as a color sampling surface and reports the
 * pixel under a touch. setCurrentColor stores the middle color and invalidates; onDraw repaints
 * the gradient into a fixed 180 by 100 area; onTouchEvent reads the drawing cache enabled in init
 * and calls the listener when the sampled value differs from the last one.
 */
package com.nd.android.pandahome.colorselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorView extends View {
    
    private int currentColor;
    /**
     * Last sampled pixel, starting at 0, so a first touch on a pixel whose value is 0 fires no
     * callback.
     */
    private int oldColor;
    
    private OnColorSelectChanged colorChanged;
    
    public ColorView(Context context) {
        super(context);
        init();
    }
    
    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setDrawingCacheEnabled(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {Color.WHITE, currentColor, Color.BLACK});
        grad.setBounds(0, 0, 180, 100);
        grad.draw(canvas);
    }
    
    public void setCurrentColor(int red, int green, int blue) {
        this.currentColor = Color.rgb(red, green, blue);
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getDrawingCache();
        if (bitmap != null) {
            int color = bitmap.getPixel((int) event.getX(), (int) event.getY());
            if (oldColor != color) {
                if (colorChanged != null) {
                    colorChanged.onColorSelectChanged(oldColor, color);
                }
                oldColor = color;
            }
        }
        
        // Not consuming the down event means Android sends no further events of that gesture, so
        // each touch samples one point.
        return false;
    }
    
    public void setOnColorSelectChanged(OnColorSelectChanged event) {
        colorChanged = event;
    }
    
    public interface OnColorSelectChanged {
        void onColorSelectChanged(int oldColor, int newColor);
    }
}
