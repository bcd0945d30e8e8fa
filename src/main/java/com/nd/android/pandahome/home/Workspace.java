/*
 * Lays out its screens side by side, each as wide as the workspace, and scrolls to show the one at
 * mCurrentScreen. setup must run before touch or drag handling, which use the Launcher and
 * DragController it stores. Swipes and focus moves go through snapToScreen, which clamps the index
 * and tells the Launcher. During a drag the DragController asks acceptDrop and onDrop about the
 * cell under the finger on the current screen, and calls onDropCompleted when a drag started here
 * ends.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The desktop: its screens (CellLayouts) side by side, one shown at a time. A horizontal swipe
 * changes the screen. It takes drops from the drawer, from folders and from itself.
 */
public class Workspace extends ViewGroup implements DragScroller, DropTarget, DragSource {
	private Launcher mLauncher;
	private DragController mDragger;
	/**
	 * Index of the shown screen, kept within 0 to childCount - 1 by setup and snapToScreen.
	 */
	private int mCurrentScreen;
	/**
	 * The view being dragged from this workspace; cleared in onDropCompleted.
	 */
	private View mDragView;
	private float mDownX;
	/**
	 * Distance in pixels the finger must move before a swipe takes over from the items.
	 */
	private final int mTouchSlop;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setup(Launcher launcher, DragController dragger, int screenCount, int currentScreen) {
		mLauncher = launcher;
		mDragger = dragger;
		for (int i = 0; i < screenCount; i++) {
			addView(new CellLayout(launcher));
		}
		// Clamped: 3 screens with currentScreen 5 start on screen 2; with screenCount 0 the min
		// gives -1 and the max turns it into 0.
		mCurrentScreen = Math.max(0, Math.min(screenCount - 1, currentScreen));
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	CellLayout getCurrentCellLayout() {
		return (CellLayout) getChildAt(mCurrentScreen);
	}

	/** Places the item's view at its screen and cell; items of screens beyond the count are left out. */
	void addInScreen(View child, ItemInfo info) {
		if (info.screen >= 0 && info.screen < getChildCount()) {
			((CellLayout) getChildAt(info.screen)).addItem(child, info.cellX, info.cellY, info.spanX, info.spanY);
		}
	}

	void snapToScreen(int screen) {
		mCurrentScreen = Math.max(0, Math.min(getChildCount() - 1, screen));
		// No animation: the scroll jumps straight to screen * width, so screen 2 on a
		// 480-pixel-wide workspace scrolls to x 960.
		scrollTo(mCurrentScreen * getWidth(), 0);
		mLauncher.onSlide();
	}

	public void scrollLeft() {
		snapToScreen(mCurrentScreen - 1);
	}

	public void scrollRight() {
		snapToScreen(mCurrentScreen + 1);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Only moves that stay in range are taken; at the first or last screen the move goes to
		// the default handling.
		if (direction == View.FOCUS_LEFT && mCurrentScreen > 0) {
			scrollLeft();
			return true;
		} else if (direction == View.FOCUS_RIGHT && mCurrentScreen < getChildCount() - 1) {
			scrollRight();
			return true;
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every screen gets the workspace's own specs, so each screen is as large as the
			// workspace.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Screen i spans x from i * width to (i + 1) * width.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-applying the scroll after a size change keeps the current screen in view.
		scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// Intercepts only once the finger has moved past the slop horizontally, so taps and long
		// presses still reach the items; mDownX is recorded here because the down event goes on to
		// the child.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The Launcher hears of every move, not only of finished screen changes.
			mLauncher.onSlide();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// A swipe longer than a quarter of the width changes screen: at 480 pixels, a move of
			// more than 120 to the left goes to the next screen and to the right to the previous
			// one; shorter moves stay.
			if (dx < -getWidth() / 4) {
				scrollRight();
			} else if (dx > getWidth() / 4) {
				scrollLeft();
			}
		}
		// Every event is consumed so the rest of the gesture stays with the workspace.
		return true;
	}

	/** Starts moving a desktop item. */
	void startDrag(View child) {
		mDragView = child;
		// The view's tag is the drag info, so it must be the item's ItemInfo, which acceptDrop and
		// onDrop cast.
		mDragger.startDrag(child, this, child.getTag(), DragController.DRAG_ACTION_MOVE);
	}

	public void setDragger(DragController dragger) {
		mDragger = dragger;
	}

	/** A desktop item dropped elsewhere (delete zone, dock bar) leaves the screen. */
	public void onDropCompleted(View target, boolean success) {
		// A drop back on this workspace is handled by onDrop, so only a drop elsewhere removes the
		// view here.
		if (success && target != this && mDragView != null) {
			((ViewGroup) mDragView.getParent()).removeView(mDragView);
		}
		mDragView = null;
	}

	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		ItemInfo info = (ItemInfo) dragInfo;
		int[] cell = getCurrentCellLayout().pointToCell(x, y);
		// True when the item has no stored container yet or the drag came from an open user
		// folder.
		boolean fromDrawerOrFolder = info.container == ItemInfo.NO_ID || source instanceof UserFolder;
		// Accepts moves within the workspace, and apps from the drawer or a folder, only when the
		// target cells are free; the dragged view itself is ignored, so an item may land on its
		// own spot.
		return (source == this || (info instanceof ApplicationInfo && fromDrawerOrFolder))
				&& getCurrentCellLayout().isVacant(cell[0], cell[1], info.spanX, info.spanY, source == this ? mDragView : null);
	}

	/**
	 * Moves a desktop item, or adds an app from the drawer or from a folder, at the cell under the
	 * finger of the current screen, and stores it.
	 */
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		ItemInfo info = (ItemInfo) dragInfo;
		CellLayout layout = getCurrentCellLayout();
		int[] cell = layout.pointToCell(x, y);
		View view;
		if (source == this) {
			// The same view is moved: detached from its old cell before being added at the new
			// one.
			view = mDragView;
			((ViewGroup) view.getParent()).removeView(view);
		} else {
			// Items from elsewhere are registered with the model and get a new view.
			Launcher.getModel().addDesktopItem(info);
			view = mLauncher.createItemView(info);
		}
		// Items with no container are added as new rows; others have their row moved to the
		// desktop at the current screen and new cell.
		if (info.container == ItemInfo.NO_ID) {
			LauncherModel.addItemToDatabase(mLauncher, info, LauncherSettings.Favorites.CONTAINER_DESKTOP,
					mCurrentScreen, cell[0], cell[1], false);
		} else {
			LauncherModel.moveItemInDatabase(mLauncher, info, LauncherSettings.Favorites.CONTAINER_DESKTOP,
					mCurrentScreen, cell[0], cell[1]);
		}
		layout.addItem(view, cell[0], cell[1], info.spanX, info.spanY);
	}

	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
	}

	/** Moving a desktop app off its cell closes its quick menu. */
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		int[] cell = getCurrentCellLayout().pointToCell(x, y);
		// The quick menu closes once the finger leaves the item's own cell.
		if (cell[0] != ((ItemInfo) dragInfo).cellX || cell[1] != ((ItemInfo) dragInfo).cellY) {
			mLauncher.closeShortcutMenu();
		}
	}

	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		mLauncher.closeShortcutMenu();
	}
}
