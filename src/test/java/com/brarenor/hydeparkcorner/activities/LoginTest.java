/*
 * Tests login from the launcher. loginScreen goes from the splash screen to get-started and skips
 * on to the login screen. submit fills in the email and password and presses login. A good login
 * finishes the screen and opens MainActivity with the user's name in the drawer. A wrong password
 * or an empty field shows a message, leaves the screen open and starts nothing.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    private Activity loginScreen() {
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity getStarted = next(launcher);
        assertTrue(getStarted instanceof GetStartedActivity);
        // Skipping on the get-started screen is what leads on to the login screen that the tests
        // drive.
        getStarted.findViewById(R.id.lbl_skip).performClick();
        return next(getStarted);
    }

    private void submit(final Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void logsInFromTheLauncherAndShowsTheNameInTheDrawer() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        final Activity login = loginScreen();
        submit(login, "ann@example.com", "secret");
        // Login finishes asynchronously, so the test waits for the screen to close before taking
        // the next activity.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("Ann Smith", ((TextView) main.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        final Activity login = loginScreen();
        submit(login, "ann@example.com", "wrong");
        waitForText(login, "Invalid email or password", true);
        // A failed login keeps the screen open and starts no activity.
        assertEquals(false, login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldShowsItsMessageAndStays() throws Exception {
        final Activity login = loginScreen();
        submit(login, "", "secret");
        // An empty email is reported first; the password case is then tried with the email filled
        // in.
        waitForText(login, login.getString(R.string.error_email), true);
        submit(login, "ann@example.com", "");
        System.gc();   // the second message waits behind the first; collected, it would never show
        waitForText(login, login.getString(R.string.error_password), true);
        assertEquals(false, login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
