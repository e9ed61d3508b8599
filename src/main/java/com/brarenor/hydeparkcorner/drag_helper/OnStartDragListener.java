package com.brarenor.hydeparkcorner.drag_helper;

import android.support.v7.widget.RecyclerView;

/**
 * Asked by an adapter to start dragging one of its items (usually by ItemTouchHelper.startDrag) and told when a move was made.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onStopDrag();
}
