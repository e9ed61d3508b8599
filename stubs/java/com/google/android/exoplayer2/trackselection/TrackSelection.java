// Replacement for com.google.android.exoplayer2.trackselection.TrackSelection (ExoPlayer r2, no registry serves that
// version): only its Factory type, which DefaultTrackSelector takes.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
