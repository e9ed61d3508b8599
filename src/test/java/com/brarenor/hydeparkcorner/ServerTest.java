package com.brarenor.hydeparkcorner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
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

    /** Creates the account NAME@example.com ("secret"), a celebrity or not, logs it in and returns its session token. */
    protected String account(String name, boolean celeb) throws Exception {
        server.setCeleb(server.createUser(name + "@example.com", "secret", name), celeb);
        return loginAs(name + "@example.com", "secret");
    }

    /** Posts a beam (a small stand-in clip) as the account of the token would; returns the stored beam.
     *  A "method" pair (commentPostV3 with post_id) posts a reply instead: the answer is then returned whole. */
    protected JSONObject upload(String token, String... keysAndValues) throws Exception {
        File clip = File.createTempFile("beam", ".mp4");
        clip.deleteOnExit();
        Map<String, String> params = new HashMap<>();
        params.put("method", "uploadStatusV3");
        params.put("session_token", token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        JSONObject answer = new JSONObject(server.handle(params, Collections.singletonMap("video_link", clip)));
        return answer.has("post") ? answer.getJSONObject("post") : answer;
    }

    /** The home screen, opened from the launcher with the saved session. */
    protected MainActivity home() {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** The beam list of the home tab of that class (SpeakersCornerFragment...), once its first page is shown. */
    protected RecyclerView homeList(final MainActivity main, final Class<?> tab) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("Feeds").getChildFragmentManager().getFragments()) {
                    if (f.getClass() == tab && f.getView() != null) list[0] = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                }
                return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 0;
            }
        });
        return list[0];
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

    /** Runs the main looper until the view shows the text. */
    protected void waitForText(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    /** Clicks the view of the activity; returns the intent it started for a result. */
    protected Intent tap(Activity from, View view) {
        view.performClick();
        shadowOf(from).getNextStartedActivity();   // the same start, also kept as a plain one
        return shadowOf(from).getNextStartedActivityForResult().intent;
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
}
