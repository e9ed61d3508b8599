/*
 * Tests the two ways a session ends: the logout entry in settings, and a password change made
 * through a second session. Both expect LoginActivity to open and the stored sessiontoken to be
 * empty. The logout test also checks that the server rejects the old token and that a fresh launch
 * goes to GetStartedActivity.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.GetStartedActivity;
import com.brarenor.hydeparkcorner.activities.LoginActivity;
import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ServerTest {

    @Test
    public void logsOutToTheLoginScreenAndTheLauncherThenShowsGetStarted() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        String token = loginAs("ann@example.com", "secret");
        final Activity main = home();
        main.findViewById(R.id.rel_settings).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Settings appears only after the drawer tap, so the logout entry is awaited
                // before it is clicked.
                return main.findViewById(R.id.tvLogout) != null;
            }
        });
        main.findViewById(R.id.tvLogout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertTrue(next(main) instanceof LoginActivity);
        assertEquals("", Utils.getDatastring("sessiontoken", "", context));
        // getProfile with the old token returns success 3, the same code that HandlersTest gets
        // for an expired session.
        assertEquals(3, call(token, "method", "getProfile").getInt("success"));
        // A fresh launch through SplashActivity, with no token stored, goes to GetStartedActivity.
        assertTrue(next(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof GetStartedActivity);
    }

    @Test
    public void aSessionEndedByAPasswordChangeElsewhereOpensTheLoginScreenOnce() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        loginAs("ann@example.com", "secret");
        // tokenOf opens a second session for ann, and a password reset through it ends the session
        // that loginAs stored for the app.
        call(tokenOf("ann@example.com", "secret"), "method", "resetPassword", "old_password", "secret", "new_password", "other");
        Activity main = home();
        settle(main);
        assertTrue(next(main) instanceof LoginActivity);
        // next has already taken the first LoginActivity intent. The remaining recorded intents
        // are drained, and none of them may open LoginActivity again, even though several tabs
        // each get the refusal.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(new ComponentName(context, LoginActivity.class), i.getComponent());   // once for the three tabs
        assertEquals("", Utils.getDatastring("sessiontoken", "", context));
    }
}
