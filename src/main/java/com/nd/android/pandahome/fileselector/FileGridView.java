/*
 * Grid of files that registers itself as its own item-click listener. On each click it writes the
 * current directory path from the FileController singleton into a label supplied by the caller.
 */
package com.nd.android.pandahome.fileselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class FileGridView extends GridView implements AdapterView.OnItemClickListener {
	private FileController fileController = FileController.getInstance();
	private TextView currentPathView;
	public FileGridView(Context context) {
		super(context);
	}
	
	public FileGridView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public FileGridView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	public TextView getCurrentPathView() {
		return currentPathView;
	}

	/**
	 * Must be called before any item is clicked, since onItemClick writes to this label.
	 */
	public void setCurrentPathView(TextView currentPathView) {
		this.currentPathView = currentPathView;
	}

	@Override
	public void onFinishInflate() {
		// Only runs when the grid is built from XML, so a grid made in code gets no listener here.
		setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		SDCardFile clickFile = (SDCardFile) parent.getItemAtPosition(position);
		currentPathView.setText(fileController.getCurrentDirPath());
	}


}
