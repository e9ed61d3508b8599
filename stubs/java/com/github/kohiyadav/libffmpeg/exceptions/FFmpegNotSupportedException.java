// Replacement for com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException (libffmpeg, no registry serves it):
// the checked exception FFmpeg.loadBinary declares. The replacement never throws it: Debian's ffmpeg is always there.
package com.github.kohiyadav.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
