/*
 * Runs one ExoPlayer on a given player view and reports its state and progress to a callback
 * listener. initializePlayer reads the URL from the intent data or the "videourl" extra, builds
 * the player and media source through ExoPlayerHelper, and starts playback. It returns the start
 * time in milliseconds as the player's id. While playing, a handler runnable polls the position
 * every timerUpdateDuration milliseconds and reports it scaled to 0 through maxProgress. Pausing,
 * reaching the end and releasing stop the polling. Before initializePlayer and after releasePlayer
 * there is no player, so pause, resume and seek do nothing.
 */
package com.brarenor.hydeparkcorner.Videoplayerpackge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brarenor.hydeparkcorner.Listeners.VideoPlayerCallbackListener;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class VideoPlayerHelper {
    private static final String TAG = "HPC_PLAYER";

    private final Context context;
    private final SimpleExoPlayerView playerView;
    private final Intent playableIntent;
    private final VideoPlayerCallbackListener callbackListener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this helper, and
     * the progress runnable runs there.
     */
    private final Handler handler = new Handler();

    private SimpleExoPlayer player;
    private String playerTag;
    /**
     * By default, progress is reported every 100 ms on a scale of 0 to 100.
     */
    private long timerUpdateDuration = 100;
    private int maxProgress = 100;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            long duration = player.getDuration();
            // Progress is only reported once the duration is known and positive. The product is
            // taken in long before dividing: position 45000 ms of 120000 ms with max 100 gives 37.
            if (duration > 0) {
                int progress = (int) (player.getCurrentPosition() * maxProgress / duration);
                callbackListener.updatePlayerSeekPosition(playerTag, Math.min(progress, maxProgress));
            }
            // The runnable only reschedules itself while playback is wanted and not ended, so the
            // loop stops on its own.
            if (player.getPlayWhenReady() && player.getPlaybackState() != ExoPlayer.STATE_ENDED) {
                handler.postDelayed(this, timerUpdateDuration);
            }
        }
    };

    public VideoPlayerHelper(Context context, SimpleExoPlayerView playerView, Intent playableIntent, VideoPlayerCallbackListener callbackListener) {
        this.context = context;
        this.playerView = playerView;
        this.playableIntent = playableIntent;
        this.callbackListener = callbackListener;
    }

    public long initializePlayer() {
        long playerUniqueId = System.currentTimeMillis();
        // The tag is the id as text; it labels log lines and every progress report sent to the
        // listener.
        playerTag = String.valueOf(playerUniqueId);
        // A data URI on the intent takes priority over the "videourl" extra.
        String url = playableIntent.getData() != null ? playableIntent.getData().toString() : playableIntent.getStringExtra("videourl");
        MyLogger.d(TAG, "Playing " + url + " player " + playerTag);

        player = ExoPlayerHelper.newSimpleExoPlayer(context);
        playerView.setPlayer(player);
        // The listener is attached before prepare, so the first state changes are also forwarded.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                MyLogger.d(TAG, "Player " + playerTag + " state " + playbackState + " play when ready " + playWhenReady);
                callbackListener.onPlayerStateChanged(playbackState);
                // Polling starts once the player is ready and set to play. On reaching the end,
                // polling stops, full progress is reported so the bar shows complete, and the end
                // callback fires.
                if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
                    startProgressUpdates();
                } else if (playbackState == ExoPlayer.STATE_ENDED) {
                    handler.removeCallbacks(progressUpdater);
                    callbackListener.updatePlayerSeekPosition(playerTag, maxProgress);
                    callbackListener.onVideoEnded();
                }
            }
        });
        player.prepare(ExoPlayerHelper.newVideoSource(context, url));
        player.setPlayWhenReady(true);
        return playerUniqueId;
    }

    public void setTimerUpdateDuration(long timerUpdateDuration) {
        this.timerUpdateDuration = timerUpdateDuration;
    }

    /**
     * The same value scales outgoing progress and incoming seek values, so a seek bar should use
     * it as its maximum.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Returns false when no player exists. Otherwise it restarts polling at once, even before the
     * player is ready.
     */
    public boolean resumePlayer() {
        if (player == null) {
            return false;
        }
        player.setPlayWhenReady(true);
        startProgressUpdates();
        return true;
    }

    public boolean isPlaying() {
        // True while buffering as well as while playing: it only requires play-when-ready and a
        // state other than idle or ended.
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != ExoPlayer.STATE_IDLE && player.getPlaybackState() != ExoPlayer.STATE_ENDED;
    }

    public void releasePlayer() {
        // Pending polls are removed first. The player is then released and cleared, so
        // initializePlayer must be called again before further use.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onPlayerSeekPositionChanged(int progress) {
        if (player != null && player.getDuration() > 0) {
            // Maps progress back to a time. For example, progress 50 of 100 on a 120000 ms video
            // seeks to 60000 ms.
            player.seekTo(player.getDuration() * progress / maxProgress);
        }
    }

    private void startProgressUpdates() {
        // Removing before posting keeps a single polling loop when resume and the ready state both
        // start it.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }
}
