/*
 * Callback interface for starting, pausing, stopping and resuming video playback.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface CurrentPlayingListener {
    void startVideo();

    void pauseVideo();

    void stopVideo();

    void resumeVideo();
}
