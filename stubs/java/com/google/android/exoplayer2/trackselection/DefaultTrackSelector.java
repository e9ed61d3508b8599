// Replacement for com.google.android.exoplayer2.trackselection.DefaultTrackSelector (ExoPlayer r2, no registry serves
// that version): a TrackSelector the stand-in player accepts; nothing is selected.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
