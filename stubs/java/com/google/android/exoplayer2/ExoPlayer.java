// Replacement for com.google.android.exoplayer2.ExoPlayer (ExoPlayer r2, no registry serves that version): the player
// interface with its playback state constants and the listener SimpleExoPlayer tells of state changes.
package com.google.android.exoplayer2;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
