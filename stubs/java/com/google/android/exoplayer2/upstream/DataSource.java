// Replacement for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer r2, no registry serves that version):
// only its Factory type, which ExtractorMediaSource takes.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
