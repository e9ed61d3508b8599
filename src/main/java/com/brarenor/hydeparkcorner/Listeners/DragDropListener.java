/*
 * Callback interface notified when an item is picked and when dropped.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface DragDropListener {
    void onPicked();

    void onDroped();
}
