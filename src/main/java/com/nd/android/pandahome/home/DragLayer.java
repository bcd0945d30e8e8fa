package com.nd.android.pandahome.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The Launcher's root view. While a drag runs it takes the touch events, draws the dragged view
 * under the finger, and hands the drop to the DropTarget view under the finger. A drag held near the
 * left or right edge asks the scroller to change screen.
 */
public class DragLayer extends FrameLayout implements DragController {
	/** Width of the edge zones, and how long a drag is held there before the screen changes. */
	private static final int SCROLL_ZONE = 20;
	private static final int SCROLL_DELAY = 600;
	private final ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
	private DragScroller mDragScroller;
	/** -1 while the drag is held in the left zone, 1 in the right one, 0 elsewhere. */
	private int mScrollState;
	private final Runnable mScrollRunnable = new Runnable() {
		public void run() {
			if (mScrollState < 0) {
				mDragScroller.scrollLeft();
			} else {
				mDragScroller.scrollRight();
			}
			postDelayed(this, SCROLL_DELAY);
		}
	};
	private boolean mDragging;
	private DragSource mDragSource;
	private Object mDragInfo;
	private Bitmap mDragBitmap;
	private float mX, mY;
	private int mOffsetX, mOffsetY;
	private DropTarget mLastTarget;
	private RectF mDeleteRegion;
	private final int[] mLocal = new int[2];
	private final Paint mPaint = new Paint();
	/** Draws the chosen click effect where the screen is touched. */
	final ClickMonitor clickMonitor = new ClickMonitor(this);

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAlpha(160);
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		for (DragListener l : new ArrayList<DragListener>(mListeners)) {
			l.onDragStart(v, source, dragInfo, dragAction);
		}
		mDragSource = source;
		mDragInfo = dragInfo;
		mOffsetX = v.getWidth() / 2;
		mOffsetY = v.getHeight() / 2;
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(mDragBitmap));
		}
		mLastTarget = null;
		mDragging = true;
		invalidate();
	}

	public void setDragListener(DragListener l) {
		mListeners.add(l);
	}

	public void removeDragListener(DragListener l) {
		mListeners.remove(l);
	}

	public void setDragScroller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	/** The delete zone's screen area while a drag runs, null otherwise. */
	void setDeleteRegion(RectF region) {
		mDeleteRegion = region;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mX = ev.getX();
		mY = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			clickMonitor.addClick(mX, mY);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		mX = ev.getX();
		mY = ev.getY();
		DropTarget target = findDropTarget(this, (int) mX, (int) mY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (target != mLastTarget && mLastTarget != null) {
				mLastTarget.onDragExit(mDragSource, mLocal[0], mLocal[1], mOffsetX, mOffsetY, mDragInfo);
			}
			if (target != null) {
				if (target != mLastTarget) {
					target.onDragEnter(mDragSource, mLocal[0], mLocal[1], mOffsetX, mOffsetY, mDragInfo);
				}
				target.onDragOver(mDragSource, mLocal[0], mLocal[1], mOffsetX, mOffsetY, mDragInfo);
			}
			mLastTarget = target;
			int state = mX < SCROLL_ZONE ? -1 : mX >= getWidth() - SCROLL_ZONE ? 1 : 0;
			if (state != mScrollState && mDragScroller != null) {
				removeCallbacks(mScrollRunnable);
				mScrollState = state;
				if (state != 0) {
					postDelayed(mScrollRunnable, SCROLL_DELAY);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			boolean success = false;
			if (target != null && target.acceptDrop(mDragSource, mLocal[0], mLocal[1], mOffsetX, mOffsetY, mDragInfo)) {
				target.onDrop(mDragSource, mLocal[0], mLocal[1], mOffsetX, mOffsetY, mDragInfo);
				success = true;
			}
			mDragSource.onDropCompleted((View) target, success);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragSource.onDropCompleted(null, false);
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mDragging = false;
		mDragBitmap = null;
		removeCallbacks(mScrollRunnable);
		mScrollState = 0;
		for (DragListener l : new ArrayList<DragListener>(mListeners)) {
			l.onDragEnd();
		}
		invalidate();
	}

	/** The topmost, innermost visible DropTarget under the point; its local point goes to mLocal. */
	private DropTarget findDropTarget(ViewGroup group, int x, int y) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			int cx = x + group.getScrollX() - child.getLeft();
			int cy = y + group.getScrollY() - child.getTop();
			if (child.getVisibility() != VISIBLE || cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
				continue;
			}
			if (child instanceof ViewGroup) {
				DropTarget inner = findDropTarget((ViewGroup) child, cx, cy);
				if (inner != null) {
					return inner;
				}
			}
			if (child instanceof DropTarget) {
				mLocal[0] = cx;
				mLocal[1] = cy;
				return (DropTarget) child;
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		clickMonitor.draw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mX - mOffsetX, mY - mOffsetY, mPaint);
		}
	}
}
