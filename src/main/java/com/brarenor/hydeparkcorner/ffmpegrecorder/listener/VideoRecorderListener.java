package com.brarenor.hydeparkcorner.ffmpegrecorder.listener;

import com.brarenor.hydeparkcorner.video_recorder_halper.PauseResumeListener;

public interface VideoRecorderListener {

    void initLastUsedCamera();

    void initCameraAndStartPreview();

    void switchCamera();

    void pauseResumeCamera(PauseResumeListener listener);

    void saveRecording();

    String getVideoPath();

    void adjustOrientation();

    void releaseEveryThing();
}
