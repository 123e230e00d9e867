package com.weltezo.adslyemen.drag;

import android.content.Context;
import android.view.View;

/**
 * The view that follows the finger while a row is dragged. It is inflated once from layoutId;
 * onBindDragView fills it from the row that was picked up each time a drag starts.
 */
public class DragItem {
    private final View mDragView;

    public DragItem(Context context, int layoutId) {
        mDragView = View.inflate(context, layoutId, null);
    }

    /**
     * Copies what the dragged copy should show from clickedView, the row that was picked up.
     */
    public void onBindDragView(View clickedView, View dragView) {
    }

    View getDragItemView() {
        return mDragView;
    }
}
