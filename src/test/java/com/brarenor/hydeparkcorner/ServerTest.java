package com.brarenor.hydeparkcorner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.koushikdutta.ion.Ion;
import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
    public void startServer() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // a new app process: nothing kept in memory from an earlier test
        MainStorageUtil.clear();
        UnSeenNotificationsHandler.clearUnSeenNotification();
        ApplicationController.setCurrentActivityContext(null);
        MainActivity.active = false;
        // the snack bar queue would wait for a snack bar of an earlier test, its local broadcasts reach its screens
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        serverAt(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // the app's process ends: the upload receivers its screens registered go with it
        ReflectionHelpers.<Map<?, ?>>getStaticField(UploadServiceBroadcastReceiver.class, "registered").clear();
    }

    /** Points the app at another server address. */
    protected void serverAt(String url) {
        // commit writes synchronously, so the next screen reads the new address.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", url).commit();
    }

    /** The session a login leaves behind, for tests that begin logged in. */
    protected String loginAs(String email, String password) throws Exception {
        // The token is null: a login goes out without a session.
        JSONObject profile = call(null, "method", "userLogin", "email", email, "password", password).getJSONObject("profile");
        Utils.saveDataString("sessiontoken", profile.getString("session_token"), context);
        Utils.saveDataString("id", profile.getString("id"), context);
        Utils.saveDataString("full_name", profile.getString("full_name"), context);
        // The server sends is_celeb as a string. It is stored as a boolean.
        Utils.saveDataBoolean("is_celeb", Utils.toBoolean(profile.getString("is_celeb")), context);
        return profile.getString("session_token");
    }

    /** Calls the server as another account would. */
    protected JSONObject call(String token, String... keysAndValues) throws Exception {
        // The server is called directly, with no files and no HTTP.
        return new JSONObject(server.handle(params(token, keysAndValues), null));
    }

    /** The session token, then the keys and values (a later key wins). */
    private static Map<String, String> params(String token, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("session_token", token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys and values must come in pairs. An odd count throws
            // ArrayIndexOutOfBoundsException.
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Picks the entry showing that text in the list of the dialog (a bottom sheet) shown last. */
    protected static void pick(String text) {
        // Idled first so that a dialog the last click posted is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            // Trimmed because texts() ends every text with a newline.
            if (texts(item).trim().equals(text)) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        fail("no entry " + text + " in " + texts(list));
    }

    /** The first view of the type in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth first: the view itself, then its children in order. Null if none matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Creates the account NAME@example.com ("secret"), a celebrity or not, logs it in and returns its session token. */
    protected String account(String name, boolean celeb) throws Exception {
        // The celebrity flag is set before login, so the profile that loginAs stores carries it.
        server.setCeleb(server.createUser(name + "@example.com", "secret", name), celeb);
        return loginAs(name + "@example.com", "secret");
    }

    /** Accounts "User 0" to "User count-1" (i@example.com, "secret"), logged in; their session tokens in that order. */
    protected String[] strangers(int count) throws Exception {
        String[] tokens = new String[count];
        for (int i = 0; i < count; i++) {
            // tokenOf, not loginAs, so the app's saved session stays Ann's or the account's that
            // logged in.
            server.createUser(i + "@example.com", "secret", "User " + i);
            tokens[i] = tokenOf(i + "@example.com", "secret");
        }
        return tokens;
    }

    /** The home screen, opened from the launcher with the saved session. */
    protected MainActivity home() {
        // The splash screen starts the next screen. That is the one opened and returned.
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
                // A shown row is needed, not only an adapter, so the first page has been laid out.
                return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 0;
            }
        });
        return list[0];
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A 30-second limit in real time, since server answers come on other threads.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // The shadow clock moves 20 ms per check and the thread sleeps 20 ms, so app timers
            // keep pace with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock runs as the real one
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Clicks the view of the activity; returns the intent it started for a result. */
    protected Intent tap(Activity from, View view) {
        view.performClick();
        // Consumed here so that a later next() does not open this screen a second time.
        shadowOf(from).getNextStartedActivity();   // the same start, also kept as a plain one
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** Runs the main looper until every server call the screen made has been answered. */
    protected void settle(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ion counts requests grouped by the screen that made them.
                return Ion.getDefault(screen).getPendingRequestCount(screen) == 0;
            }
        });
    }

    /** Opens the activity the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("no activity started by " + from);
        try {
            // setup() takes the activity through create, start and resume.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, time passing, until the screen shows the text (or, with shown false, no longer shows it). */
    protected void waitForText(final Activity activity, final String text, final boolean shown) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return texts(activity.getWindow().getDecorView()).contains(text) == shown;
                }
            });
        } catch (AssertionError e) {
            // The bare "timed out" is replaced by what the screen showed.
            throw new AssertionError((shown ? "no " : "still ") + text + " in\n" + texts(activity.getWindow().getDecorView()));
        }
    }

    /** The shown view whose text is the given one, or null. */
    protected static View withText(View view, String text) {
        // Hidden or gone views and their subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view with the given id in the list row (or other group) that shows the text. */
    protected static View inRow(Activity activity, String text, int id) {
        View view = withText(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** Holds a finger on the view for a long press, then lifts it, as a user does; the activity that started, if any. */
    protected static Intent longPress(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // earlier starts
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Held for twice the long-press timeout, so the long press has fired before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the entry at index in the bottom sheet menu shown last. */
    protected static void pickInSheet(int index) {
        // No item view is passed; the listener gets null for it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, index, index);
    }

    /** Every text the screen shows, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible or gone view hides its whole subtree.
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
        // Temporary files are removed when the JVM exits.
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        return f;
    }

    /** Uploads a beam as the account of the token, as its app would (parameters as keys and values); the beam. */
    protected JSONObject upload(String token, String... keysAndValues) throws Exception {
        Map<String, File> files = new HashMap<>();
        // Only eight bytes, not a playable clip. postAs sends a real one.
        files.put("video_link", write(File.createTempFile("beam", ".mp4")));
        files.put("video_thumbnail_link", write(File.createTempFile("thumb", ".jpg")));
        // Null if the answer has no "post".
        return uploadFiles(token, files, keysAndValues).optJSONObject("post");
    }

    /** Sends the files as the account of the token would, with uploadStatusV3 unless the keys and values name another method; the answer. */
    protected JSONObject uploadFiles(String token, Map<String, File> files, String... keysAndValues) throws Exception {
        Map<String, String> params = params(token, keysAndValues);
        // Only a default: a "method" among the keys and values wins.
        params.putIfAbsent("method", "uploadStatusV3");
        return new JSONObject(server.handle(params, files));
    }

    /** The list (RecyclerView) the screen shows, once it has that many rows. */
    protected RecyclerView waitForRows(final Activity screen, final int listId, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(listId);
                // The count must match exactly. A list that grows past it never matches, and the
                // wait times out.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
        return (RecyclerView) screen.findViewById(listId);
    }

    /** The row a list shows at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idled so the scroll is laid out; otherwise the holder at that position could be null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
