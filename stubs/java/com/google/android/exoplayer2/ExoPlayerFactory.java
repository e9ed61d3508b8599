// Replacement for com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer r2, no registry serves that version):
// makes the stand-in SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
