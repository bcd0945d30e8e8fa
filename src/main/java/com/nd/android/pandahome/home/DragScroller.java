package com.nd.android.pandahome.home;

/**
 * Implemented by a view that drag controller talks to during dragging. 
 */
public interface DragScroller {
    /** Called when the drag controller wants the drag scroller to scroll left. */
    void scrollLeft();
    
    /** Called when the drag controller wants the drag scroller to scroll right. */
    void scrollRight();
}
