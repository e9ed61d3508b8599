/*
 * Callback that delivers a notification count as a plain integer.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface NotificationCountListener {
    void onNotificationCountReceived(int count);
}
