package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.GetStartedActivity;
import com.brarenor.hydeparkcorner.activities.LoginActivity;
import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends ServerTest {

    @Test
    public void logsOutToTheLoginScreenAndTheLauncherThenShowsGetStarted() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        String token = loginAs("ann@example.com", "secret");
        final Activity main = home();
        main.findViewById(R.id.rel_settings).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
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
        assertEquals(3, call(token, "method", "getProfile").getInt("success"));
        assertTrue(next(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof GetStartedActivity);
    }
}
