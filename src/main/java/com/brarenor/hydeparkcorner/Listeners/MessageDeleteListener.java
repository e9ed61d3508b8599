/*
 * Callback that reports, as a boolean, whether a message was deleted.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface MessageDeleteListener {
    void onMessageDeleted(boolean isDeleted);
}
