package com.nd.android.pandahome.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * An open user folder: a grid of its apps over the desktop. A tap launches the app; a long press
 * drags it out of the folder.
 */
public class UserFolder extends GridView implements DragSource, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private final Launcher mLauncher;
	private DragController mDragger;
	private final UserFolderInfo mInfo;
	private ApplicationInfo mDragItem;

	UserFolder(Launcher launcher, DragController dragger, UserFolderInfo info) {
		super(launcher);
		mLauncher = launcher;
		mDragger = dragger;
		mInfo = info;
		setNumColumns(CellLayout.COUNT_X);
		setBackgroundColor(0xCC000000);
		setAdapter(new ApplicationsAdapter(launcher, info.contents));
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	public FolderInfo getInfo() {
		return mInfo;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mLauncher.startActivitySafely(((ApplicationInfo) parent.getItemAtPosition(position)).intent);
		mLauncher.closeFolder();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mDragItem = (ApplicationInfo) parent.getItemAtPosition(position);
		mDragger.startDrag(view, this, mDragItem, DragController.DRAG_ACTION_MOVE);
		mLauncher.closeFolder();
		return true;
	}

	public void setDragger(DragController dragger) {
		mDragger = dragger;
	}

	/** An item dropped elsewhere has left the folder. */
	public void onDropCompleted(View target, boolean success) {
		if (success) {
			mInfo.remove(mDragItem);
		}
	}
}
