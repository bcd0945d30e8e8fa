/*
 * A two-child drawer whose opening is driven by one clamped offset from 0 (closed) to 1 (open).
 * onLayout turns that offset into the positions of the handle and the content. A tap on the handle
 * animates the offset to the other end. A press on the handle that moves past the touch slop is
 * intercepted as a drag: onTouchEvent maps the finger travel onto the offset, and on release it
 * animates to the nearer end. Only when a move finishes does settle() record the new state and
 * tell a FullMoveHandle handle.
 */
package com.nd.android.pandahome.docbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A drawer of two children, the handle (first) and the content (second). It opens towards the
 * side its id names (to_left, to_right, to_top, to_bottom). Closed, only the handle shows at the
 * edge it starts from; a tap on the handle, or a drag of it, slides the content in behind it.
 */
public class Slider extends ViewGroup implements View.OnClickListener {
	/**
	 * Animation length in milliseconds, the same for a full or partial travel.
	 */
	private static final int DURATION = 250;
	private View mHandle;
	private View mContent;
	/**
	 * Changes only in settle(), so while an animation runs this still holds the state it started
	 * from.
	 */
	private boolean mOpened;
	/** 0 closed, 1 open. */
	private float mOffset;
	private ValueAnimator mAnimator;
	/**
	 * NaN when the press began off the handle; that blocks any drag for the gesture.
	 */
	private float mDownPos;
	/**
	 * The offset at the press; the drag adds finger travel to it instead of restarting from 0 or
	 * 1.
	 */
	private float mDownOffset;
	private boolean mDragging;

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must declare exactly the handle first and the content second.
		mHandle = getChildAt(0);
		mContent = getChildAt(1);
		mHandle.setOnClickListener(this);
	}

	public View getHandle() {
		return mHandle;
	}

	public View getContent() {
		return mContent;
	}

	public boolean isOpened() {
		return mOpened;
	}

	/**
	 * Cancelling first stops a running animator from overwriting the offset after the jump to 0. A
	 * cancelled animation never reaches the fraction 1 that would call settle().
	 */
	public void close() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		setOffset(0);
		settle(false);
	}

	public void onClick(View v) {
		animateTo(mOpened ? 0 : 1);
	}

	private String side() {
		// The side is read from the resource entry name on each call, by substring. For example an
		// id named slider_to_top gives "top", and a view with no id gives "right".
		String name = getId() == NO_ID ? "" : getResources().getResourceEntryName(getId());
		return name.contains("to_left") ? "left" : name.contains("to_top") ? "top"
				: name.contains("to_bottom") ? "bottom" : "right";
	}

	private boolean isHorizontal() {
		String side = side();
		return side.equals("left") || side.equals("right");
	}

	private void setOffset(float offset) {
		// Clamps drags past either end; for example 1.3 becomes 1 and -0.2 becomes 0.
		mOffset = Math.max(0, Math.min(1, offset));
		requestLayout();
		invalidate();
	}

	private void animateTo(final float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current offset, so reversing mid-way continues from where the drawer is.
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Float) a.getAnimatedValue());
				// The last frame calls settle(). A cancelled animator stops before this point and
				// leaves mOpened unchanged.
				if (a.getAnimatedFraction() >= 1f) {
					settle(target == 1);
				}
			}
		});
		mAnimator.start();
	}

	/** Records the end state and tells the handle when it changed. */
	private void settle(boolean open) {
		// Repeated calls with the same state return early, so the handle hears of each change only
		// once.
		if (open == mOpened) {
			return;
		}
		mOpened = open;
		if (mHandle instanceof FullMoveHandle) {
			if (open) {
				((FullMoveHandle) mHandle).fullOpen(this);
			} else {
				((FullMoveHandle) mHandle).fullClose(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		if (isHorizontal()) {
			// For left and right drawers the handle keeps its own width up to the full width, and
			// the content gets the rest. For example w = 300 with a 40 px handle gives content 260
			// wide.
			measureChild(mHandle, MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			int rest = Math.max(0, w - mHandle.getMeasuredWidth());
			mContent.measure(MeasureSpec.makeMeasureSpec(rest, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		} else {
			measureChild(mHandle, MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
			int rest = Math.max(0, h - mHandle.getMeasuredHeight());
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rest, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth();
		int ch = mContent.getMeasuredHeight();
		String side = side();
		if (side.equals("left")) {
			// Opening to the left: closed, x = cw puts the handle at the right and the content
			// beyond it. Open, x = 0. With cw = 260 and offset 0.5, x = 130.
			int x = Math.round(cw * (1 - mOffset));
			mHandle.layout(x, 0, x + hw, hh);
			mContent.layout(x + hw, 0, x + hw + cw, ch);
		} else if (side.equals("right")) {
			// Opening to the right: closed, x = 0 and the content sits at -cw..0, off the left
			// edge. Open, the content fills 0..cw and the handle follows it.
			int x = Math.round(cw * mOffset);
			mHandle.layout(x, 0, x + hw, hh);
			mContent.layout(x - cw, 0, x, ch);
		} else if (side.equals("top")) {
			// Same as left but vertical: closed, the handle rests at the bottom and moves up as it
			// opens.
			int y = Math.round(ch * (1 - mOffset));
			mHandle.layout(0, y, hw, y + hh);
			mContent.layout(0, y + hh, cw, y + hh + ch);
		} else {
			// Same as right but vertical: closed, the handle is at the top with the content above
			// the view.
			int y = Math.round(ch * mOffset);
			mHandle.layout(0, y, hw, y + hh);
			mContent.layout(0, y - ch, cw, y);
		}
	}

	/** While closed, touches off the handle fall through to the views below. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false for the down event means this view gets none of that gesture.
		if (!mOpened && !mDragging && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !onHandle(ev)) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean onHandle(MotionEvent ev) {
		return ev.getX() >= mHandle.getLeft() && ev.getX() < mHandle.getRight()
				&& ev.getY() >= mHandle.getTop() && ev.getY() < mHandle.getBottom();
	}

	private float pos(MotionEvent ev) {
		return isHorizontal() ? ev.getX() : ev.getY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = false;
			// A press off the handle records NaN, so the move case below can never start a drag.
			mDownPos = onHandle(ev) ? pos(ev) : Float.NaN;
			mDownOffset = mOffset;
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, with a slop of 16 px a 20 px move along the drawer axis starts the
			// drag. From then on, returning true sends the handle a cancel, so no click fires.
			if (!Float.isNaN(mDownPos) && Math.abs(pos(ev) - mDownPos)
					> ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not dragging: an open drawer consumes the touch so it does not reach views below, while
		// a closed one lets it go.
		if (!mDragging) {
			return mOpened;
		}
		String side = side();
		float length = isHorizontal() ? mContent.getMeasuredWidth() : mContent.getMeasuredHeight();
		// Travel is a fraction of the content length; for example 65 px over 260 px gives 0.25. A
		// zero length gives no movement instead of a division by zero.
		float delta = length == 0 ? 0 : (pos(ev) - mDownPos) / length;
		if (side.equals("left") || side.equals("top")) {
			// For left and top drawers, opening moves the handle toward smaller coordinates, so
			// the sign is reversed.
			delta = -delta;
		}
		setOffset(mDownOffset + delta);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			// Release snaps to the nearer end: 0.6 opens, and exactly 0.5 closes.
			animateTo(mOffset > 0.5f ? 1 : 0);
		}
		return true;
	}
}
