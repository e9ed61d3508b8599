package com.brarenor.hydeparkcorner.ffmpegrecorder.listener;

public interface CameraEventListener {

    void onReset(boolean success);

    void onRecordingFinish(boolean success);

    void recordingPaused();

    void recordingResumed();

    void showLoading(boolean isShow);
}
