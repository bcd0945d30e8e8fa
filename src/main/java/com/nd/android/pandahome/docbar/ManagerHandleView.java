/*
 * Image view that acts as a slider handle and reacts when its slider fully opens or closes. On
 * open it passes the slider id and the portrait flag to the manager activity's setDip, closes the
 * other sliders, then runs the open check. On close it only runs that check.
 */
package com.nd.android.pandahome.docbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.pandahome.R;

public class ManagerHandleView extends ImageView implements FullMoveHandle{
	DocBarDataService service = DocBarDataService.getInstance();
	private static final int ORIENTATION_HORIZONTAL = 1;
	private int mOrientation = ORIENTATION_HORIZONTAL;
	
	
	public ManagerHandleView(Context context) {
		super(context);
	}
	
	public ManagerHandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyle, 0);
		// Index 0 of the HandleView styleable; horizontal when the attribute is absent.
		mOrientation = a.getInt(0, ORIENTATION_HORIZONTAL);
        a.recycle();
    }
	
	public ManagerHandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@Override
	public void fullClose(View pView) {
		// The view passed in must be a Slider, or the cast throws ClassCastException; the same
		// holds in fullOpen.
		Slider s = (Slider)pView;
		DocBarManagerActivity.checkHasOpen(s);
		System.out.println("fullCose is fullopen "+s.isOpened());
	}

	@Override
	public void fullOpen(View pView) {
		boolean port = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		Slider s = (Slider)pView;
		int sliderId = service.getSliderIdByHandleResId(s.getHandle().getId());
		DocBarManagerActivity.setDip(sliderId, port);

		// 关闭其他slider
		DocBarManagerActivity.closeOtherSlider(s);

		DocBarManagerActivity.checkHasOpen(s);
	}

}
