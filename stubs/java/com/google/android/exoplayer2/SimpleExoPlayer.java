// Replacement for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer r2, no registry serves that version): a plain
// stand-in that decodes nothing and only keeps a player's state. prepare() goes to STATE_BUFFERING, then STATE_READY on
// the main looper; the position runs on the clock while playWhenReady is set and the player is ready; release() is
// idempotent and goes back to STATE_IDLE. Listeners hear each state change on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long positionSince;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        setState(STATE_BUFFERING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SimpleExoPlayer.this.mediaSource == mediaSource && playbackState == STATE_BUFFERING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        positionSince = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyListeners();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionSince = SystemClock.elapsedRealtime();
    }

    /** The stand-in never learns the duration: C.TIME_UNSET, as the real player before it knows. */
    public long getDuration() {
        return Long.MIN_VALUE + 1;
    }

    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY) {
            return positionMs + SystemClock.elapsedRealtime() - positionSince;
        }
        return positionMs;
    }

    public void release() {
        mediaSource = null;
        if (playbackState != STATE_IDLE) {
            positionMs = getCurrentPosition();
            playbackState = STATE_IDLE;
        }
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void setState(int state) {
        positionMs = getCurrentPosition();
        positionSince = SystemClock.elapsedRealtime();
        if (playbackState != state) {
            playbackState = state;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        final boolean ready = playWhenReady;
        final int state = playbackState;
        for (final EventListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayerStateChanged(ready, state);
                }
            });
        }
    }
}
