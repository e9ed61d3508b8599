package com.brarenor.hydeparkcorner.drag_helper;

/**
 * Implemented by an adapter whose items can be moved (dragged) or dismissed by an ItemTouchHelper.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
