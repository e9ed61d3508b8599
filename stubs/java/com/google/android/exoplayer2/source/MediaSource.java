// Replacement for com.google.android.exoplayer2.source.MediaSource (ExoPlayer r2, no registry serves that version):
// what SimpleExoPlayer.prepare takes.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
