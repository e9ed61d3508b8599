// Replacement for com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (ExoPlayer r2, no registry serves that
// version): a DataSource.Factory the stand-in player accepts; it reads no data.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
