/*
 * Callback that tells a listener whether full-screen mode is on.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface OnFullScreenListener {
    void onFullScreen(boolean fullScreen);
}
