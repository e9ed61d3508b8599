/*
 * Listener for compression start, progress, success and error; every method does nothing, so
 * callers override only the events they need.
 */
package com.brarenor.hydeparkcorner.video_compressor;

public class CompressListener {

    public void onSuccess(String destPath) {
    }

    public void onStart() {
    }

    public void onError(String eroor) {
    }

    public void onProgress(float progress) {
    }
}
