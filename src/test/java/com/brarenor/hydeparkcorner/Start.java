package com.brarenor.hydeparkcorner;

import android.app.Activity;

import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README: mvn -q -Pstart test): the server replacement with one account, the app's server setting pointed at it,
 * the manifest's launcher activity under Robolectric, and the texts of the screen it shows.
 */
public class Start extends ServerTest {

    /**
     * The account is made before the launcher is built, so the screen after the splash finds it on
     * the server replacement.
     */
    @Test
    public void start() {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        System.out.println("Server replacement at " + server.url() + ", account ann@example.com / secret");
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // next gives the activity the launcher started; its view tree is printed, not the
        // splash's.
        Activity shown = next(launcher);
        System.out.println("Screen " + shown.getClass().getSimpleName() + ":\n" + texts(shown.getWindow().getDecorView()));
    }
}
