/*
 * Plays the audio file whose path arrives in the Constants.BEAM_VIDEO_PATH intent extra, using one
 * MediaPlayer that is created and prepared in onCreate, paused in onPause and released in
 * onDestroy. One image button toggles play and pause, and showPlayPauseIcon redraws it after every
 * state change, including when playback finishes. If the path is empty or the player cannot be
 * prepared, a snackbar reports the error and the player stays null, and every later method skips
 * it.
 */
package com.brarenor.hydeparkcorner.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;

public class AudioPlayActivity extends BaseActivity {

    private static final String TAG = "HPC_AUDIO_PLAYER";

    /**
     * Null when no path was given, when preparation failed or after onDestroy, so each use checks
     * for null first.
     */
    private MediaPlayer mediaPlayer;
    private ImageView ivPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        ivPlayPause = (ImageView) findViewById(R.id.ivAudioPlayPause);
        findViewById(R.id.btnCloseAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String path = getIntent().getStringExtra(Constants.BEAM_VIDEO_PATH);
        if (TextUtils.isEmpty(path)) {
            AppUtils.showSnackBarDialog(this, getString(R.string.unable_to_process_this_file));
            return;
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so the UI thread waits here until the source is ready, and
            // any failure goes to the catch below.
            mediaPlayer.prepare();
        } catch (Exception e) {
            MyLogger.d(TAG, "unable to play " + path + " " + e);
            // The player is released before the field is nulled, so a failed setup does not keep
            // the native player allocated.
            mediaPlayer.release();
            mediaPlayer = null;
            AppUtils.showSnackBarDialog(this, getString(R.string.unable_to_process_this_file));
            return;
        }
        // When playback finishes, isPlaying() is false and the icon goes back to play. A later tap
        // calls start(), which replays from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlayPauseIcon();
            }
        });
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        mediaPlayer.start();
        showPlayPauseIcon();
    }

    private void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        showPlayPauseIcon();
    }

    private void showPlayPauseIcon() {
        // A null player counts as not playing, so the play icon and the resume description are
        // shown.
        boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        ivPlayPause.setImageResource(isPlaying ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_white_24dp);
        ivPlayPause.setContentDescription(getString(isPlaying ? R.string.tag_pause : R.string.tag_resume));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showPlayPauseIcon();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
