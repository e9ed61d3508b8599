package com.brarenor.hydeparkcorner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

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
        // the app's process ends: the upload receivers its screens registered go with it
        ReflectionHelpers.<Map<?, ?>>getStaticField(UploadServiceBroadcastReceiver.class, "registered").clear();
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
}
