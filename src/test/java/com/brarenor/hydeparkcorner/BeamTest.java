package com.brarenor.hydeparkcorner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Ann, logged in, on a phone whose camera and microphone record (Device); how she records and posts beams. */
@Config(shadows = {Device.Recorder.class, Device.Retriever.class})
public abstract class BeamTest extends ServerTest {

    protected String ann, token;

    @Before
    public void logIn() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        token = loginAs("ann@example.com", "secret");
        // The recorder screens would otherwise ask for these permissions, and the tests do not
        // answer permission requests.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.on();
    }

    /** A public beam of the account with that token and parameters, with a real clip; the answer. */
    protected JSONObject postAs(String owner, String... keysAndValues) throws Exception {
        Map<String, File> files = new HashMap<>();
        // A real 2-second clip with video, not the few bytes that upload() writes.
        files.put("video_link", Device.clip(new File(context.getCacheDir(), "posted.mp4").getPath(), true));
        return uploadFiles(owner, files, keysAndValues);
    }

    protected JSONArray myCorner() throws Exception {
        return call(token, "method", "getMyChannel").getJSONArray("posts");
    }

    /** Records segments of 2 seconds (more are merged with ffmpeg); the screen it opens, null if it shows an alert. */
    protected <T extends Activity> T record(final Activity recorder, int segments) throws Exception {
        // Cleared so that an alert left by an earlier step does not count as this recording's
        // alert.
        ShadowAlertDialog.reset();
        final View button = recorder.findViewById(R.id.recorder_button_cam);
        for (int segment = 0; segment < segments; segment++) {
            // After the first segment, an extra click ends the running segment before the next one
            // starts. Each segment is counted once the button's tag is tag_pause again.
            if (segment > 0) button.performClick();
            button.performClick();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return recorder.getString(R.string.tag_pause).equals(button.getTag());
                }
            });
        }
        recorder.findViewById(R.id.tv_done).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                // A ProgressDialog does not end the wait. Only the screen finishing or a plain
                // alert does.
                return recorder.isFinishing() || alert != null && !(alert instanceof ProgressDialog);
            }
        });
        // The screen the recorder started when it finished. Null means it stayed open and showed
        // an alert.
        return recorder.isFinishing() ? this.<T>next(recorder) : null;
    }

    /** Types the caption on the upload screen and sends the beam. */
    protected static void post(Activity upload, String caption) {
        ((EditText) upload.findViewById(R.id.beamuploadeditetxt)).setText(caption);
        upload.findViewById(R.id.uploadbtn).performClick();
    }

    /** Waits, letting the clock run (for what the app posts with a delay), until the condition holds. */
    protected void until(final Callable<Boolean> condition) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The clock moves 1 second per check, on top of the 20 ms in waitFor, so messages
                // the app posts with a delay come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return condition.call();
            }
        });
    }

    protected void until(final Activity screen, final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen.getWindow().getDecorView()).contains(text);
            }
        });
    }

    protected void untilView(final Activity screen, final int id) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(id) != null;
            }
        });
    }
}
