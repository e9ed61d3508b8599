// Replacement for com.google.android.exoplayer2.extractor.DefaultExtractorsFactory (ExoPlayer r2, no registry serves
// that version): an ExtractorsFactory; the stand-in player extracts nothing.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
