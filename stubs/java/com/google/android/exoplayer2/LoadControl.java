// Replacement for com.google.android.exoplayer2.LoadControl (ExoPlayer r2, no registry serves that version):
// the type ExoPlayerFactory.newSimpleInstance takes.
package com.google.android.exoplayer2;

public interface LoadControl {
}
