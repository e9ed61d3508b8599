package com.brarenor.hydeparkcorner.drag_helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
