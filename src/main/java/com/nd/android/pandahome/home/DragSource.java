package com.nd.android.pandahome.home;

import android.view.View;

/**
 * Interface to be implemented by a drag source. This is used to communicate
 * with the drag controller.
 *
 */
public interface DragSource {
    /**
     * Used be the drag system to set the drag controller on the drag source. This
     * method is guaranteed to be called before any of the other methods.
     * 
     * @param dragger drag controller
     */
    void setDragger(DragController dragger);
    
    /**
     * Called by the DragController when a non-copy drag ends. The success flag
     * indicates whether the drop was accepted; if it is false, the icon should
     * animate back to where it started.
     */
    void onDropCompleted(View target, boolean success);
}
