package com.brarenor.hydeparkcorner.ffmpegrecorder.listener;

/**
 * Events of the video recorder sent to the screen that hosts the camera.
 */
public interface CameraEventListener {

    void onReset(boolean success);

    void onRecordingFinish(boolean success);

    void recordingPaused();

    void recordingResumed();

    void showLoading(boolean isShow);
}
