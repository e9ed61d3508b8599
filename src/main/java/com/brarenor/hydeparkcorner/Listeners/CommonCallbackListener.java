/*
 * Callback interface with four notifications: photo removal, data validity, list-view switch.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface CommonCallbackListener {
    void removePhoto();

    void invalidData(String text);

    void validData();

    void onSwitchListViewType();
}
