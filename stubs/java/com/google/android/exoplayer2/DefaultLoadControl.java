// Replacement for com.google.android.exoplayer2.DefaultLoadControl (ExoPlayer r2, no registry serves that version):
// a LoadControl with nothing to configure in the stand-in player.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl() {
    }
}
