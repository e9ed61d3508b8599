/*
 * Records up to one minute of microphone audio into an AAC/MPEG-4 file, then passes the file path
 * and its formatted length on. The record button toggles: when idle it checks both required
 * permissions, asking through BaseActivity.requestPermission if needed, then configures a
 * MediaRecorder and posts timerUpdater, which ticks each second and calls stopRecording once the
 * cap is reached. stopRecording either deletes the file after a failed stop or hands it to
 * handOnRecording, which returns a result to the caller for chat or opens UploadBeamActivity
 * otherwise, and then finishes. Back and destroy stop any active recording and delete its partial
 * file. isRecording and mediaRecorder are shared by all these paths, and each path resets them.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Listeners.PermissionGrantListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;

import java.io.File;
import java.util.Locale;

public class AudioRecodingActivity extends BaseActivity {

    private static final String TAG = "HPC_AUDIO_RECORDER";
    private static final int PERMISSION_REQUEST_CODE = 121;
    /**
     * 60 * 1000 = 60000 ms; the timer stops recording at this point and stopRecording clamps the
     * shown length to it.
     */
    private static final long MAX_RECORDING_MILLIS = 60 * 1000;
    /**
     * Both permissions must be granted; they are checked one by one and requested together in one
     * dialog.
     */
    private static final String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Button btnRecord;
    private TextView tvTimer;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, so timer
     * ticks run on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();

    private MediaRecorder mediaRecorder;
    private boolean isRecording;
    /**
     * Taken from elapsedRealtime so the measured length is unaffected by wall-clock changes.
     */
    private long recordingStartTime;
    private String audioPath;
    /**
     * Used both in the output file name and as an upload argument, so both refer to the same
     * recording.
     */
    private String timeStamp;

    private int mPostType;
    private String mPostId;
    private String mCommentId;
    private boolean isAnonymous;

    /**
     * Example: started at T, the tick at T+59000 shows 00:59 and reposts; the next tick sees
     * elapsed >= 60000 and stops instead.
     */
    private final Runnable timerUpdater = new Runnable() {
        @Override
        public void run() {
            // A tick already queued before isRecording was cleared exits here without redrawing or
            // reposting.
            if (!isRecording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - recordingStartTime;
            if (elapsed >= MAX_RECORDING_MILLIS) {
                stopRecording();
                return;
            }
            tvTimer.setText(getDurationFormat(elapsed));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recording);

        // With no extras the fields keep their defaults (0, null, null, false).
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPostType = extras.getInt(Constants.BEAM_POST_TYPE);
            mPostId = extras.getString(Constants.BEAM_POST_ID);
            mCommentId = extras.getString(Constants.BEAM_COMMENT_ID);
            isAnonymous = extras.getBoolean(Constants.BEAM_IS_ANONYMOUS);
        }

        tvTimer = (TextView) findViewById(R.id.tvAudioTimer);
        btnRecord = (Button) findViewById(R.id.btnRecordAudio);
        tvTimer.setText(getDurationFormat(0));
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecording();
                } else if (hasPermissions()) {
                    startRecording();
                } else {
                    // Denial closes the screen; a grant starts recording right away without a
                    // second tap.
                    requestPermission(requiredPermissions, PERMISSION_REQUEST_CODE, new PermissionGrantListener() {
                        @Override
                        public void onPermissionGranted(boolean isGranted) {
                            if (isGranted) {
                                startRecording();
                            } else {
                                finish();
                            }
                        }
                    });
                }
            }
        });
        findViewById(R.id.btnCloseRecording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns false at the first permission not granted.
     */
    private boolean hasPermissions() {
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void startRecording() {
        timeStamp = DateTimeUtils.getTimeStampForBeamUpload();
        // The audio goes in the parent folder of the video storage path, named as the timestamp
        // followed by "_audio.m4a".
        File beamsFolder = new File(AppUtils.getVideoStoragePath()).getParentFile();
        audioPath = new File(beamsFolder, timeStamp + "_audio.m4a").getAbsolutePath();
        MyLogger.d(TAG, "recording audio into " + audioPath);

        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare, then start; any failure lands in the catch below.
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(audioPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            MyLogger.d(TAG, "unable to record " + e);
            releaseRecorder();
            AppUtils.showSnackBarDialog(this, getString(R.string.error_recording));
            return;
        }
        // Recording state is set only after start succeeds.
        isRecording = true;
        recordingStartTime = SystemClock.elapsedRealtime();
        btnRecord.setText(R.string.stop_recording);
        // Posted immediately so the first tick runs at once rather than one second later.
        handler.post(timerUpdater);
    }

    private void stopRecording() {
        // Cleared before removing callbacks so any tick that still runs returns early.
        isRecording = false;
        handler.removeCallbacks(timerUpdater);
        // A tick can fire a little past the cap, e.g. 60400 ms, which is clamped to 60000 and
        // shown as "01:00".
        long elapsed = Math.min(SystemClock.elapsedRealtime() - recordingStartTime, MAX_RECORDING_MILLIS);
        String audioLength = getDurationFormat(elapsed);
        tvTimer.setText(audioLength);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was recorded
            MyLogger.d(TAG, "recording failed " + e);
            releaseRecorder();
            // The incomplete file is deleted and the button reset so the user can try again.
            AppUtils.deleteFile(audioPath);
            btnRecord.setText(R.string.start_recording);
            AppUtils.showSnackBarDialog(this, getString(R.string.error_recording));
            return;
        }
        releaseRecorder();
        MyLogger.d(TAG, "recorded " + audioPath + " length " + audioLength);
        handOnRecording(audioLength);
    }

    private void handOnRecording(String audioLength) {
        // For chat, the audio path goes back in the video path extra with an empty image path,
        // through setResult.
        if (mPostType == Constants.BeamPostType.CHAT.getValue()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(Constants.BEAM_IMAGE_PATH, "");
            resultIntent.putExtra(Constants.BEAM_VIDEO_PATH, audioPath);
            resultIntent.putExtra(Constants.BEAM_VIDEO_LENGTH, audioLength);
            setResult(RESULT_OK, resultIntent);
        } else {
            // Any type other than COMMENT is uploaded as POST.
            int postType = mPostType == Constants.BeamPostType.COMMENT.getValue()
                    ? Constants.BeamPostType.COMMENT.getValue() : Constants.BeamPostType.POST.getValue();
            startActivity(AppUtils.putBeamPostingModel(new Intent(AudioRecodingActivity.this, UploadBeamActivity.class),
                    mPostId, mCommentId, audioPath, audioLength, postType, true, isAnonymous, "", "", "", timeStamp,
                    "recordingActivity", 0));
        }
        // Finishes in both branches, which returns the chat result or leaves the upload screen on
        // top.
        finish();
    }

    /**
     * Example: 75000 ms is 75 s, formatted "01:15"; minutes are not wrapped, so 3600000 ms gives
     * "60:00".
     */
    private String getDurationFormat(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The null check lets the several stop and exit paths call this more than once.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving during a recording discards it rather than handing it on.
        if (isRecording) {
            isRecording = false;
            handler.removeCallbacks(timerUpdater);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                MyLogger.d(TAG, "stopped before recording " + e);
            }
            releaseRecorder();
            AppUtils.deleteFile(audioPath);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removed before anything else so no tick runs against a destroyed activity.
        handler.removeCallbacks(timerUpdater);
        if (isRecording) {
            isRecording = false;
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                MyLogger.d(TAG, "stopped before recording " + e);
            }
            AppUtils.deleteFile(audioPath);
        }
        // Released outside the check so a recorder left over while isRecording is false is also
        // freed.
        releaseRecorder();
        super.onDestroy();
    }
}
