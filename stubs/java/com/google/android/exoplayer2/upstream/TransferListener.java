// Replacement for com.google.android.exoplayer2.upstream.TransferListener (ExoPlayer r2, no registry serves that
// version): the type DefaultDataSourceFactory takes.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
