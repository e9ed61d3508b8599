// Replacement for com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler (libffmpeg, no registry serves it):
// the callbacks of FFmpeg.execute, empty by default, called on the main looper: onStart, onProgress for each output
// line, onSuccess or onFailure with the whole output, then onFinish.
package com.github.kohiyadav.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
