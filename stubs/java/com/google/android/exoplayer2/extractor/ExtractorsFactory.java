// Replacement for com.google.android.exoplayer2.extractor.ExtractorsFactory (ExoPlayer r2, no registry serves that
// version): the type ExtractorMediaSource takes.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
