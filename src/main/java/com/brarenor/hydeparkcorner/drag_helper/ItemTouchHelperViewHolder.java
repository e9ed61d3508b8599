package com.brarenor.hydeparkcorner.drag_helper;

/**
 * Implemented by a view holder that reacts when an ItemTouchHelper picks it up and drops it.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
