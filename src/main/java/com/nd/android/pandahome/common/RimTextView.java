/*
 * A TextView framed by a dashed rectangle along its edges whose dashes shift on each frame. onDraw
 * rebuilds the outline path from the current width and height, applies a dash effect with a
 * growing phase, draws the border, then lets TextView paint the text over it.
 */
package com.nd.android.pandahome.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class RimTextView extends TextView{
	
    public int left;
    public int right;
    public int top;
    public int bottom;  
    private float mPhase = 1.5f;  
    private PathEffect mEffects;  
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);     
    private Path mPath;  
    
    public RimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
                
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }
    
    public RimTextView(Context context) {
        this(context, null);
    }
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        mPath = makeFollowPath();  
        RectF bounds = new RectF();  
        mPath.computeBounds(bounds, false);  
       
        // Pattern is 10 on, 5 off, 5 on, 5 off, a 25-pixel cycle; raising the phase by 1 per draw
        // moves the dashes along the path.
        mEffects = new DashPathEffect(new float[] { 10, 5, 5, 5}, mPhase);
          
        mPhase +=1;                 
        // Invalidating from onDraw keeps frames coming, which is what animates the dashes.
        invalidate();  
       
        mPaint.setPathEffect(mEffects);  
        mPaint.setARGB(235, 230, 245, 250);		            	
        canvas.drawPath(mPath, mPaint);  
        super.onDraw(canvas);  
    }
    
    private Path makeFollowPath() {
    	right = this.getWidth();
    	bottom = this.getHeight();
    	
        Path p = new Path();         
        p.lineTo(0, bottom);
        p.lineTo(right, bottom); 
        p.lineTo(right, 0); 
        p.lineTo(0, 0); 
        p.moveTo(0, 0);          
        return p;  
    }
}
