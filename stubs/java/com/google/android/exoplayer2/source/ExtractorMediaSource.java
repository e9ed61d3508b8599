// Replacement for com.google.android.exoplayer2.source.ExtractorMediaSource (ExoPlayer r2, no registry serves that
// version): a MediaSource the stand-in player accepts; it reads nothing. One 5-argument constructor only, so the
// app's (..., null, null) call is not ambiguous.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
    }

    public interface EventListener {
    }
}
