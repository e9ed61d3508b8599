package com.brarenor.hydeparkcorner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Ann, logged in, on a phone whose camera and microphone record (Device); helpers to record and post beams. */
@Config(shadows = {Device.Recorder.class, Device.Retriever.class})
public abstract class BeamTest extends ServerTest {

    protected String token;

    @Before
    public void logIn() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        token = loginAs("ann@example.com", "secret");
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.on();
        if (System.getenv("HPC_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        MainStorageUtil.getInstance().setMyCornerData(null);
    }

    /** Bob, Ann's friend (in the followings the app keeps, as FollowingUsersActivity loads them); his token. */
    protected String befriendBob() throws Exception {
        String bob = server.createUser("bob@example.com", "secret", "Bob Jones");
        String bobToken = loginAs("bob@example.com", "secret");
        token = loginAs("ann@example.com", "secret");
        call(token, "method", "sendRequest", "friend_id", bob);
        call(bobToken, "method", "acceptRequest", "friend_id", Utils.getDatastring("id", "", context));
        MainStorageUtil.getInstance().setFollowingsList(new Gson().fromJson(call(token, "method", "getFollowersFollowing")
                .toString(), FollowingResponseModel.class).getfreindlist());
        return bobToken;
    }

    /** A public beam of the account with that token, with a real clip; its id. */
    protected String postAs(String owner, String caption, boolean anonymous) throws Exception {
        File dir = context.getCacheDir();
        Map<String, File> files = new HashMap<>();
        files.put("video_link", Device.clip(new File(dir, "b" + caption.length() + ".mp4").getPath(), true));
        Map<String, String> params = new HashMap<>();
        params.put("method", "uploadStatusV3");
        params.put("session_token", owner);
        params.put("caption", caption);
        params.put("privacy", "PUBLIC");
        params.put("is_anonymous", anonymous ? "1" : "0");
        return new org.json.JSONObject(server.handle(params, files)).getJSONObject("post").getString("id");
    }

    protected JSONArray myCorner() throws Exception {
        return call(token, "method", "getMyChannel").getJSONArray("posts");
    }

    /** Records with the recorder screen: segments of 2 seconds (two are merged with ffmpeg); the screen it opens. */
    protected <T extends Activity> T record(final Activity recorder, int segments) throws Exception {
        ShadowAlertDialog.reset();
        final View button = recorder.findViewById(R.id.recorder_button_cam);
        for (int segment = 0; segment < segments; segment++) {
            if (segment > 0) button.performClick();
            button.performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return recorder.getString(R.string.tag_pause).equals(button.getTag());
                }
            });
        }
        recorder.findViewById(R.id.tv_done).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                return recorder.isFinishing() || alert != null && !(alert instanceof ProgressDialog);
            }
        });
        return recorder.isFinishing() ? this.<T>next(recorder) : null;
    }

    /** Picks an entry of the bottom sheet shown. */
    protected static void pick(int index) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, index, index);
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets the clock run, for what the app posts with a delay. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
