// Replacement for com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (ExoPlayer r2, no registry serves that
// version): both a BandwidthMeter and a TransferListener, as the app passes it as each; it measures nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }
}
