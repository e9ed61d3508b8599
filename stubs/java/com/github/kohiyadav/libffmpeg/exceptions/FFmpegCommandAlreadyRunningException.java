// Replacement for com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException (libffmpeg, no registry
// serves it): thrown by FFmpeg.execute while an earlier command is still running.
package com.github.kohiyadav.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
