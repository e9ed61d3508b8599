/*
 * Callbacks telling a listener that the camera was paused or resumed.
 */
package com.brarenor.hydeparkcorner.video_recorder_halper;

public interface PauseResumeListener {
    public void onCameraPaused();
    public void onCameraResumed();
}
