/*
 * Base adapter for a list whose rows are reordered by dragging. Each ViewHolder sends its grab
 * handle's touches to the DragListView that setAdapter links in, and that view calls
 * changeItemPosition as the finger passes rows. mDragPosition tracks where the dragged item sits
 * now, and onBindViewHolder keeps that slot invisible. The constructor flag decides whether a drag
 * starts on a long press of the handle or at once on touch down. A subclass that overrides
 * onBindViewHolder keeps the hidden slot only if it calls super.
 */
package com.weltezo.adslyemen.drag;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter whose rows can be dragged by a grab handle. A drag moves the rows inside
 * the very list handed to setItemList, so the caller's list always holds the order on screen.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter<T, VH>.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;
    private final boolean mDragOnLongPress;
    /**
     * Set by DragListView.setAdapter. While it is null, touches on a handle never start a drag.
     */
    DragListView mDragListView;
    /**
     * Current adapter position of the dragged item, or NO_POSITION while no drag runs. It is
     * written by DragListView.startDrag and endDrag and by changeItemPosition.
     */
    int mDragPosition = RecyclerView.NO_POSITION;

    public DragItemAdapter(boolean dragOnLongPress) {
        mDragOnLongPress = dragOnLongPress;
    }

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        // The list is held by reference, so later moves reorder the caller's own list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * The row being dragged stays in the list as an empty slot; the drag view stands for it.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setVisibility(position == mDragPosition ? View.INVISIBLE : View.VISIBLE);
    }

    void changeItemPosition(int fromPosition, int toPosition) {
        // Remove, then insert at toPosition, shifts the items in between. Moving 1 to 3 in
        // [A,B,C,D] gives [A,C,D,B]. notifyItemMoved animates just that move instead of rebinding
        // every row.
        T item = mItemList.remove(fromPosition);
        mItemList.add(toPosition, item);
        mDragPosition = toPosition;
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mGrabView;
        /**
         * Belongs to this holder alone. It is true from a successful startDrag until the release
         * or cancel that ends the drag.
         */
        private boolean isDragging = false;

        public ViewHolder(final View itemView, int handleResId) {
            super(itemView);
            mGrabView = itemView.findViewById(handleResId);
            if (mDragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // In long-press mode the drag starts here. Returning true consumes the
                        // long click only when startDrag accepted it.
                        isDragging = mDragListView != null && mDragListView.startDrag(ViewHolder.this, v);
                        return isDragging;
                    }
                });
            }
            mGrabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // In touch mode the drag starts on touch down. startDrag refuses while
                            // another drag runs or when the holder has no adapter position.
                            if (!mDragOnLongPress && mDragListView != null) {
                                isDragging = mDragListView.startDrag(ViewHolder.this, v);
                            }
                            if (isDragging) {
                                // Records where inside the row the finger landed, so the drag view
                                // keeps that offset while it moves.
                                mDragListView.dragStartAt(event.getRawX(), event.getRawY());
                            }
                            // Returning true on down keeps the following move and up events coming
                            // to this handle.
                            return isDragging;
                        case MotionEvent.ACTION_MOVE:
                            if (isDragging) {
                                mDragListView.dragTo(event.getRawX(), event.getRawY());
                            }
                            return isDragging;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The flag is cleared before endDrag so the next touch starts fresh.
                            // Returning false passes the release on when no drag ran.
                            if (isDragging) {
                                isDragging = false;
                                mDragListView.endDrag();
                                return true;
                            }
                            return false;
                        default:
                            return isDragging;
                    }
                }
            });
        }
    }
}
