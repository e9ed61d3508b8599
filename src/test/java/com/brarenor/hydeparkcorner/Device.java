/*
 * Stands in for a phone's camera, microphone and media readers by running the ffmpeg and ffprobe
 * programs on the test machine. on() registers a back camera, mounted storage and a MediaPlayer
 * whose lengths come from real files. The Recorder shadow writes a real clip at its output path
 * once recording stops, and the Retriever shadow reads sizes, lengths and frames from the file
 * last given to it. Every helper goes through run(), so a failing external program surfaces as an
 * IllegalStateException carrying its command and output.
 */
package com.brarenor.hydeparkcorner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The phone's media part, played by Debian's ffmpeg: a recorder that stops leaves a 2-second clip where it writes
 * (video with a tone from the camera, the tone alone from the microphone); lengths and frames are read from the files.
 */
public class Device {

    /** A back camera, mounted storage, and a MediaPlayer that knows the real length of what it opens. */
    public static void on() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The player's source is read from DataSource's private dataSource field by
                // reflection, so a missing or non-media path gets length 0 from millis().
                return new ShadowMediaPlayer.MediaInfo(millis(ReflectionHelpers.<String>getField(source, "dataSource")), 0);
            }
        });
    }

    public static File clip(String path, boolean video) {
        return clip(path, video, 2);
    }

    public static File clip(String path, boolean video, double seconds) {
        if (video) {
            // Both inputs are generated, and -shortest ends the file at the shorter stream; with
            // seconds 2 and rate 10 that makes 20 frames of 160x120.
            ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", path);
        } else {
            ffmpeg("-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac", path);
        }
        return new File(path);
    }

    public static String picture(String path) {
        // Writes one frame of the test pattern; ffmpeg chooses the image format from the extension
        // of path.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", path);
        return path;
    }

    /** The length of a file or of a link, in milliseconds (0 if there is none). */
    public static int millis(String path) {
        // With null, or with a local path that is not a file, ffprobe is never run; http links are
        // always probed.
        if (path == null || !path.startsWith("http") && !new File(path).isFile()) return 0;
        // Only the last output line is parsed, because run() merges error output into what it
        // returns; for example "2.023000" gives 2023, and the int cast drops any fraction of a
        // millisecond.
        String[] out = run("ffprobe", "-v", "quiet", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim().split("\n");
        return (int) (Double.parseDouble(out[out.length - 1]) * 1000);
    }

    private static void ffmpeg(String... args) {
        // -y lets a clip overwrite an existing file at the same path, and -loglevel error limits
        // the output to errors, which run() puts into its exception.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        run(cmd.toArray(new String[0]));
    }

    private static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // The \A delimiter reads the whole output as one token, or "" when there is none; it
            // is read before waitFor so a full output pipe cannot block the process.
            Scanner scanner = new Scanner(p.getInputStream()).useDelimiter("\\A");
            String out = scanner.hasNext() ? scanner.next() : "";
            if (p.waitFor() != 0) throw new IllegalStateException(Arrays.toString(cmd) + ": " + out);
            return out;
        } catch (Exception e) {
            // Also wraps the exception thrown for a non-zero exit, so callers catch a single type.
            throw new IllegalStateException(e);
        }
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Stays false unless the app chose a video source, and then stop() writes a tone-only
         * clip.
         */
        private boolean video;

        @Implementation
        protected void setVideoSource(int source) {
            super.setVideoSource(source);
            video = true;
        }

        @Implementation
        protected void stop() {
            super.stop();
            // super.stop() runs first, then the clip is written at the path the app set as its
            // output file.
            clip(getOutputPath(), video);
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        /** As a phone's: a local file that is missing or not media is refused. */
        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            path = uri.getPath();
            // Other schemes, such as http or content, only record the path and skip the file
            // check.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) setDataSource(path);
        }

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
            try {
                if (!new File(path).isFile()) throw new IllegalStateException("no file");
                // ffprobe fails on a file that is not media, and that failure is rethrown as
                // IllegalArgumentException, the way a phone refuses such a source.
                millis(path);
            } catch (IllegalStateException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Implementation
        protected String extractMetadata(int key) {
            if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH || key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) {
                String size = run("ffprobe", "-v", "quiet", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", path);
                // ffprobe prints e.g. "160,120": index 0 holds the width and index 1 the height.
                return size.trim().split(",")[key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? 0 : 1];
            }
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(millis(path)) : null;
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Microseconds become seconds for -ss, e.g. 1500000 gives 1.5; the frame is written
            // next to the clip, and a later request for the same time overwrites it.
            String frame = path + "." + timeUs + ".png";
            ffmpeg("-ss", String.valueOf(timeUs / 1000000.0), "-i", path, "-frames:v", "1", frame);
            return BitmapFactory.decodeFile(frame);
        }
    }
}
