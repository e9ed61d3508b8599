/*
 * Callback reporting whether a requested permission was granted.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface PermissionGrantListener {
    void onPermissionGranted(boolean isGranted);
}
