/*
 * Tests the forgot-password screen reached from the splash through the get-started skip and the
 * login link, with each next call building the screen the previous one started. reset types an
 * email, taps reset and waits for the text of the given string resource. One test sends a reset
 * for a known account and goes back to login; the other checks the invalid-format and
 * unknown-email messages in turn on the same screen.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.widget.EditText;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends ServerTest {

    private Activity forgotScreen() {
        Activity getStarted = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        getStarted.findViewById(R.id.lbl_skip).performClick();
        Activity login = next(getStarted);
        login.findViewById(R.id.tvForgotPassword).performClick();
        return next(login);
    }

    private void reset(final Activity forgot, String email, final int message) throws Exception {
        ((EditText) forgot.findViewById(R.id.forgotemail)).setText(email);
        forgot.findViewById(R.id.forgotreset).performClick();
        waitForText(forgot, forgot.getString(message), true);
    }

    @Test
    public void sendsTheResetEmailAndGoesBackToLogin() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        Activity forgot = forgotScreen();
        reset(forgot, "ann@example.com", R.string.email_sent_to_your_account);
        forgot.findViewById(R.id.forgotbacktologin).performClick();
        assertTrue(forgot.isFinishing());
        // The back link finishes the screen and starts the login screen.
        assertTrue(next(forgot) instanceof LoginActivity);
    }

    @Test
    public void refusesAnInvalidOrUnknownEmail() throws Exception {
        Activity forgot = forgotScreen();
        reset(forgot, "not an email", R.string.error_email);
        reset(forgot, "nobody@example.com", R.string.email_not_exist);
    }
}
