/*
 * Draws a 4-pixel black anti-aliased line across the top edge of the view, from x 0 to its width.
 */
package com.nd.android.pandahome.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);     

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
                
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        
    }
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        // Requesting invalidation inside onDraw schedules another draw, so the view redraws
        // continuously.
        invalidate();        
        mPaint.setColor(0xFF000000);
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
        super.onDraw(canvas);  
    }
}
