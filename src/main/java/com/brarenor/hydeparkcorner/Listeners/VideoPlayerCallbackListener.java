/*
 * Callbacks a video player uses to report playback state, seek position and end, and to ask its
 * host for button, visibility and full-screen changes.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface VideoPlayerCallbackListener {
    void onPlayerStateChanged(int playbackState);

    void updatePlayerSeekPosition(String playerTag, int seekPostion);

    void onVideoEnded();

    void showPlayPauseButtonsForSomeTime();

    void updateVisibilites();

    void showReplayButton();

    void setToFullScreen(boolean fullScreen);
}
