// Replacement for com.google.android.exoplayer2.trackselection.TrackSelector (ExoPlayer r2, no registry serves that
// version): the type ExoPlayerFactory.newSimpleInstance takes.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
