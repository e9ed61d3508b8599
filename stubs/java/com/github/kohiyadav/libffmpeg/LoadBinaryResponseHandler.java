// Replacement for com.github.kohiyadav.libffmpeg.LoadBinaryResponseHandler (libffmpeg, no registry serves it):
// the callbacks of FFmpeg.loadBinary, empty by default, called on the main looper.
package com.github.kohiyadav.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
