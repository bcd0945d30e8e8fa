/*
 * Callbacks a handle receives when its slider fully closes or opens.
 */
package com.nd.android.pandahome.docbar;

import android.view.View;

public interface FullMoveHandle {
	
	public void fullClose(View view);
	public void fullOpen(View view);
}
