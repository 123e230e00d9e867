/*
 * Hosts a RecyclerView it creates itself and runs the drag of its rows. A handle touch in
 * DragItemAdapter.ViewHolder calls startDrag, then dragStartAt, then dragTo on each move, and
 * endDrag on release or cancel, in that order. Raw screen points are turned into list coordinates,
 * the optional DragItem view is moved over the list, and the adapter reorders its list as the
 * finger crosses row middles. mDragStartPosition and the adapter's mDragPosition hold the drag's
 * state, and setAdapter must come before any drag because startDrag writes to the adapter.
 */
package com.weltezo.adslyemen.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose rows are reordered by dragging their grab handle. While a row is dragged a
 * DragItem view follows the finger, and the row swaps places with each row whose middle the
 * finger passes.
 */
public class DragListView extends FrameLayout {

    /**
     * Both callbacks report adapter positions. onItemDragEnded gets the position where the drag
     * began and the one where the item ended.
     */
    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    /**
     * Empty bodies, so a caller overrides only the callback it needs.
     */
    public static abstract class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    private final RecyclerView mRecyclerView;
    private DragItemAdapter<?, ?> mAdapter;
    private DragItem mDragItem;
    private DragListListener mDragListListener;
    /**
     * When false, the drag view follows the finger only vertically.
     */
    private boolean mCanDragHorizontally = true;
    /**
     * Where the current drag began. NO_POSITION here also means no drag runs, which is how
     * startDrag refuses a second drag.
     */
    private int mDragStartPosition = RecyclerView.NO_POSITION;
    private View mDraggedRow;
    /**
     * Finger point minus the row's top-left corner at drag start, in list coordinates.
     */
    private float mTouchOffsetX, mTouchOffsetY;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // The RecyclerView fills this layout, so a row's X and Y inside the list also place a drag
        // view added to this layout over that row.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        mAdapter = adapter;
        // The back link lets the adapter's holders call startDrag and the other drag steps.
        adapter.mDragListView = this;
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    public void setCustomDragItem(DragItem dragItem) {
        mDragItem = dragItem;
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    boolean startDrag(DragItemAdapter<?, ?>.ViewHolder holder, View grabView) {
        int position = holder.getAdapterPosition();
        // Refuses a holder that is not bound to a position, and any drag while another one runs.
        if (position == RecyclerView.NO_POSITION || mDragStartPosition != RecyclerView.NO_POSITION) {
            return false;
        }
        // The list and the swipe layout around it must not take the finger away mid drag.
        grabView.getParent().requestDisallowInterceptTouchEvent(true);
        mDragStartPosition = position;
        mAdapter.mDragPosition = position;
        mDraggedRow = holder.itemView;
        if (mDragItem != null) {
            View dragView = mDragItem.getDragItemView();
            // The same drag view is reused for every drag. It is filled from the row, given the
            // row's width and placed over it, and endDrag removes it again so the next addView
            // finds it without a parent.
            mDragItem.onBindDragView(mDraggedRow, dragView);
            addView(dragView, new LayoutParams(mDraggedRow.getWidth(), LayoutParams.WRAP_CONTENT));
            dragView.setX(mDraggedRow.getX());
            dragView.setY(mDraggedRow.getY());
        }
        // Hides the row at once. On rebind the adapter keeps it hidden through mDragPosition.
        mDraggedRow.setVisibility(View.INVISIBLE);
        if (mDragListListener != null) {
            mDragListListener.onItemDragStarted(position);
        }
        return true;
    }

    void dragStartAt(float rawX, float rawY) {
        float[] point = toListPoint(rawX, rawY);
        // For example, a row at y = 200 and a finger at list y = 230 give an offset of 30. The
        // drag view's top then stays 30 px above the finger.
        mTouchOffsetX = point[0] - mDraggedRow.getX();
        mTouchOffsetY = point[1] - mDraggedRow.getY();
    }

    void dragTo(float rawX, float rawY) {
        float[] point = toListPoint(rawX, rawY);
        if (mDragItem != null) {
            View dragView = mDragItem.getDragItemView();
            dragView.setY(point[1] - mTouchOffsetY);
            if (mCanDragHorizontally) {
                dragView.setX(point[0] - mTouchOffsetX);
            }
        }
        // Looks up the row at the list's horizontal middle, so sideways movement never changes
        // which row is under the finger.
        View under = mRecyclerView.findChildViewUnder(mRecyclerView.getWidth() / 2f, point[1]);
        if (under == null) {
            return;
        }
        int target = mRecyclerView.getChildAdapterPosition(under);
        int current = mAdapter.mDragPosition;
        if (target == RecyclerView.NO_POSITION || target == current) {
            return;
        }
        // Swap only past the middle of the row under the finger, so a row that has just moved
        // out of the way is not swapped straight back.
        float middle = under.getY() + under.getHeight() / 2f;
        // Example: the dragged item is at 2 and the finger is over row 3, whose top is 300 and
        // height is 100. The middle is 350, so the swap happens once y passes 350, and the dragged
        // item then sits at 3.
        if ((target > current && point[1] > middle) || (target < current && point[1] < middle)) {
            mAdapter.changeItemPosition(current, target);
        }
    }

    void endDrag() {
        int from = mDragStartPosition;
        // Read before the reset below. from and to are equal when no swap happened.
        int to = mAdapter.mDragPosition;
        if (mDragItem != null) {
            removeView(mDragItem.getDragItemView());
        }
        mDragStartPosition = RecyclerView.NO_POSITION;
        mAdapter.mDragPosition = RecyclerView.NO_POSITION;
        // Rebinds every row, so the slot that was hidden shows again.
        mAdapter.notifyDataSetChanged();
        mDraggedRow = null;
        if (mDragListListener != null) {
            mDragListListener.onItemDragEnded(from, to);
        }
    }

    /**
     * getLocationOnScreen gives the list's top-left corner on screen. Subtracting it turns a raw
     * event point into list coordinates.
     */
    private float[] toListPoint(float rawX, float rawY) {
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);
        return new float[]{rawX - location[0], rawY - location[1]};
    }
}
