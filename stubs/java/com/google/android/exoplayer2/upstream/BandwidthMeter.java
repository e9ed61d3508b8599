// Replacement for com.google.android.exoplayer2.upstream.BandwidthMeter (ExoPlayer r2, no registry serves that version):
// the type AdaptiveVideoTrackSelection.Factory takes.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
