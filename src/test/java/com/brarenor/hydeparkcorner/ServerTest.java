package com.brarenor.hydeparkcorner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement, points the app's server setting at it, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected BackendServer server;
    protected Context context;

    @Before
    public void startServer() {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // a new app process: nothing kept in memory from an earlier test
        MainStorageUtil.clear();
        UnSeenNotificationsHandler.clearUnSeenNotification();
        ApplicationController.setCurrentActivityContext(null);
        MainActivity.active = false;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The session a login leaves behind, for tests that begin logged in. */
    protected String loginAs(String email, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("method", "userLogin");
        params.put("email", email);
        params.put("password", password);
        JSONObject profile = new JSONObject(server.handle(params, null)).getJSONObject("profile");
        Utils.saveDataString("sessiontoken", profile.getString("session_token"), context);
        Utils.saveDataString("id", profile.getString("id"), context);
        Utils.saveDataString("full_name", profile.getString("full_name"), context);
        return profile.getString("session_token");
    }

    /** Calls the server as another account would. */
    protected JSONObject call(String token, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("session_token", token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(server.handle(params, null));
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Opens the activity the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("no activity started by " + from);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text the screen shows, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Logs another account in on the server (not in the app) and gives its session token. */
    protected String tokenOf(String email, String password) throws Exception {
        return call(null, "method", "userLogin", "email", email, "password", password).getJSONObject("profile").getString("session_token");
    }

    /** A small real file where the camera or microphone would have written one. */
    protected static File write(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        return f;
    }

    /** Uploads a video beam from another account as its app would; privacy a user id makes it a chat message. */
    protected JSONObject upload(String token, String privacy) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("method", "uploadStatusV3");
        params.put("session_token", token);
        params.put("privacy", privacy);
        Map<String, File> files = new HashMap<>();
        files.put("video_link", write(File.createTempFile("beam", ".mp4")));
        files.put("video_thumbnail_link", write(File.createTempFile("thumb", ".jpg")));
        return new JSONObject(server.handle(params, files));
    }

    /** The list (RecyclerView) the screen shows, once it has that many rows. */
    protected RecyclerView waitForRows(final Activity screen, final int listId, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
        return (RecyclerView) screen.findViewById(listId);
    }

    /** The row a list shows at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the entry with the title in the bottom sheet shown last. */
    protected static void pick(String title) {
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BottomDialogModel) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + title + " in the sheet");
    }
}
