/*
 * Opens the default camera and builds timestamped output file paths in a beams folder on external
 * storage. Both public path helpers go through one private builder. That builder checks that
 * storage is mounted, creates the folder on first use, and picks the prefix and extension from the
 * media type. It returns null if any of these steps fails.
 */
package com.brarenor.hydeparkcorner.views;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;

import com.brarenor.hydeparkcorner.Utils.MyLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraHelper {
    private static final String TAG = "HPC_VIDEO_REC";
    private static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final String BEAMS_FOLDER = "HPC Beams";

    public static Camera getDefaultCameraInstance(Activity activity) {
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable; that
            // case returns null, so callers must check for null.
            return Camera.open();
        } catch (RuntimeException e) {
            MyLogger.d(TAG, "Default camera not available " + e.getMessage());
            return null;
        }
    }

    public static File getPathForBeamStoring(int type) {
        return getOutputMediaFile(type, "");
    }

    public static File getOutputMediaFileCompressed(int type) {
        return getOutputMediaFile(type, "_compressed");
    }

    private static File getOutputMediaFile(int type, String suffix) {
        if (!Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), BEAMS_FOLDER);
        // mkdirs runs only when the folder is missing; if it still fails, no path is returned.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            MyLogger.d(TAG, "Failed to create directory " + mediaStorageDir);
            return null;
        }
        // Milliseconds in the stamp keep files made within the same second apart. With suffix
        // "_compressed", a video becomes VID_<stamp>_compressed.mp4.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return new File(mediaStorageDir, "IMG_" + timeStamp + suffix + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            return new File(mediaStorageDir, "VID_" + timeStamp + suffix + ".mp4");
        }
        // Any type other than the two media constants gives null.
        return null;
    }
}
