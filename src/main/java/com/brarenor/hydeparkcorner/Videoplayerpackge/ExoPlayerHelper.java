/*
 * Builds ExoPlayer objects for video playback: a player that adapts video quality to measured
 * bandwidth, and a media source that loads a single URL through a default data source with
 * container extractors, ready to be handed to that player.
 */
package com.brarenor.hydeparkcorner.Videoplayerpackge;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerHelper {

    public static SimpleExoPlayer newSimpleExoPlayer(Context context){
        // Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The adaptive factory lets the track selector switch between video renditions using the
        // throughput estimates collected by the bandwidth meter.
        AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);

        return ExoPlayerFactory.newSimpleInstance(context,
                new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
    }

    public static MediaSource newVideoSource(Context context, String url){
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The user agent combines the given name with app and library version details, and is sent
        // on HTTP requests.
        String userAgent = Util.getUserAgent(context, "HydePark");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Passing null for the event handler and listener means load errors raise no callbacks
        // here.
        return new ExtractorMediaSource(Uri.parse(url),
                dataSourceFactory, extractorsFactory, null, null);
    }
}
