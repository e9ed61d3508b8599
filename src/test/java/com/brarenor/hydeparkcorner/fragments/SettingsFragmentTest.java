/*
 * Tests the settings fragment inside MainActivity against the test server. openSettings creates
 * and logs in ann, opens the app and taps the drawer entry, then waits until the fragment in
 * R.id.container is a SettingsFragment with a view. Tests use that view to click entries, fill the
 * password form and read the blocked users list. Results are checked on screen and with direct
 * server calls such as userLogin and getBlockedUsers. The last test reaches the same fragment
 * through a launch extra instead of the drawer.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.activities.ContactsListActivity;
import com.brarenor.hydeparkcorner.activities.EditProfileActivity;
import com.brarenor.hydeparkcorner.activities.LanguageListActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.TwitterInviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends ServerTest {

    /**
     * Session token for ann, set by openSettings, for server calls made as her.
     */
    private String annToken;
    private MainActivity main;

    /** Ann logs in, opens the app from the launcher and Settings from the drawer. */
    private View openSettings() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        annToken = loginAs("ann@example.com", "secret");
        main = home();
        main.findViewById(R.id.rel_settings).performClick();
        // The fragment is swapped in and laid out only after the click, so both the fragment and
        // its view are awaited before the view is returned.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings() != null && settings().getView() != null;
            }
        });
        return settings().getView();
    }

    /**
     * Returns null while the container holds any other fragment, which lets callers wait on it.
     */
    private Fragment settings() {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof SettingsFragment ? f : null;
    }

    /**
     * Fills both fields and taps the button. The form must already have been opened by a tap on
     * tvChangePassword.
     */
    private void changePassword(View view, String oldPassword, String newPassword) {
        ((EditText) view.findViewById(R.id.etOldPassword)).setText(oldPassword);
        ((EditText) view.findViewById(R.id.etNewPassword)).setText(newPassword);
        view.findViewById(R.id.btnChangePassword).performClick();
    }

    @Test
    public void opensEachEntryAndChangesThePassword() throws Exception {
        View view = openSettings();
        ShadowActivity shadow = shadowOf((Activity) main);
        // screens[i] is the activity that entries[i] must start, so the two arrays must keep the
        // same length and order.
        Class<?>[] screens = {EditProfileActivity.class, LanguageListActivity.class, ContactsListActivity.class, TwitterInviteActivity.class};
        int[] entries = {R.id.tvEditProfile, R.id.tvLanguage, R.id.tvInviteContacts, R.id.tvInviteTwitter};
        for (int i = 0; i < entries.length; i++) {
            view.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the recorded intent off the queue, so each loop pass
            // sees only the intent from its own click.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        view.findViewById(R.id.tvChangePassword).performClick();
        changePassword(view, "secret", "better");
        waitForText(main, "Password changed", true);
        // A successful change hides the form, and the new password then logs in on the server with
        // success "1". That login is made with an empty token.
        assertEquals(View.GONE, view.findViewById(R.id.lytChangePassword).getVisibility());
        assertEquals("1", call("", "method", "userLogin", "email", "ann@example.com", "password", "better").getString("success"));
    }

    @Test
    public void aWrongOrEmptyPasswordShowsItsError() throws Exception {
        View view = openSettings();
        view.findViewById(R.id.tvChangePassword).performClick();
        // An empty old password gets its own message, and a wrong one gets another. After both,
        // the original password still logs in.
        changePassword(view, "", "better");
        waitForText(main, "Please enter your password", true);
        changePassword(view, "wrong", "better");
        waitForText(main, "Old password is incorrect", true);
        assertEquals("1", call("", "method", "userLogin", "email", "ann@example.com", "password", "secret").getString("success"));
    }

    @Test
    public void listsTheBlockedUsersAndUnblocksThem() throws Exception {
        View view = openSettings();
        // Bob and Cy are blocked after the fragment is open, so the list shown when tvBlockedUsers
        // is tapped already includes both.
        String bob = server.createUser("bob@example.com", "pw", "Bob Jones");
        call(annToken, "method", "blockUser", "blocked_user_id", bob);
        call(annToken, "method", "blockUser", "blocked_user_id", server.createUser("cy@example.com", "pw", "Cy Lee"));
        view.findViewById(R.id.tvBlockedUsers).performClick();
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.rvBlockedUsers);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertTrue(texts(list).contains("Bob Jones\nUnblock"));
        // Row 0 is unblocked each time, so one row remains after the first pass and none after the
        // second, when the empty message shows.
        for (int unblocked = 1; unblocked <= 2; unblocked++) {
            list.getChildAt(0).findViewById(R.id.freinds_status).performClick();
            waitForRows(main, R.id.rvBlockedUsers, 2 - unblocked);
        }
        waitForText(main, "You have not blocked anyone", true);
        assertEquals(0, call(annToken, "method", "getBlockedUsers").getJSONArray("blocked_users").length());
    }

    @Test
    public void noBlockedUsersShowsItsMessageAndTheLaunchExtraOpensSettings() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        loginAs("ann@example.com", "secret");
        // The app is launched with the needToOpenScreen extra and no drawer tap, and the test then
        // waits for the settings fragment to appear.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("needToOpenScreen", 10)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings() != null && settings().getView() != null;
            }
        });
        // Nobody was blocked in this test, so the list is empty and its message shows.
        settings().getView().findViewById(R.id.tvBlockedUsers).performClick();
        waitForText(main, "You have not blocked anyone", true);
    }
}
