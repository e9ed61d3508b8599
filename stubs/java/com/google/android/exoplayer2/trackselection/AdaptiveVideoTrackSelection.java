// Replacement for com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection (ExoPlayer r2, no registry
// serves that version): only its Factory, built from a BandwidthMeter and handed to DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveVideoTrackSelection {

    private AdaptiveVideoTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
