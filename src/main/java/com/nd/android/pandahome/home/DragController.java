package com.nd.android.pandahome.home;

import android.view.View;

/**
 * Interface to be implemented by a  drag controller.
 */
public interface DragController {
    /**
     * Indicates the drag is a move.
     */
    static int DRAG_ACTION_MOVE = 0;
    
    /**
     * Indicates the drag is a copy.
     */
    static int DRAG_ACTION_COPY = 1;

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    interface DragListener {
        /** A drag has begun**/
        void onDragStart(View view, DragSource source, Object dragInfo, int dragAction);
        /** A drag has ended**/
        void onDragEnd();
    }

    /**
     * Starts a drag.
     *
     * @param v The view that is being dragged
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
     *        or {@link DragController#DRAG_ACTION_COPY}
     */
    void startDrag(View v, DragSource source, Object dragInfo, int dragAction);

    /**
     * Sets the drag listner which will be notified when a drag starts or ends.
     */
    void setDragListener(DragListener l);
    
    /**
     * Remove a previously installed drag listener.
     */
    void removeDragListener(DragListener l);
}
