/*
 * Tests editing the profile from Settings against the server replacement. The setup signs Ann in,
 * opens Settings from the drawer, waits for the Edit Profile entry and builds the edit screen from
 * the intent main started for a result, keeping main, started and edit for the tests. One test
 * fills every field and saves, then checks the stored profile and, after the result is delivered,
 * the drawer's name; the other saves an empty name and checks the screen stays and the stored name
 * is unchanged.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends ServerTest {

    private String token;
    private ActivityController<MainActivity> main;
    private ShadowActivity.IntentForResult started;
    private Activity edit;

    /** Ann opens Settings from the drawer, then Edit Profile, which loads her profile. */
    @Before
    public void openEditProfileFromSettings() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        token = loginAs("ann@example.com", "secret");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rel_settings).performClick();
        // The Settings content appears after the click, so the test waits for the Edit Profile
        // entry to exist.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.get().findViewById(R.id.tvEditProfile) != null;
            }
        });
        main.get().findViewById(R.id.tvEditProfile).performClick();
        started = shadowOf(main.get()).getNextStartedActivityForResult();
        edit = Robolectric.buildActivity(EditProfileActivity.class, started.intent).setup().get();
        // Ann's email on screen marks the profile as loaded.
        waitForText(edit, "ann@example.com", true);
    }

    @Test
    public void savesMyProfileAndTheDrawerShowsTheNewName() throws Exception {
        ((EditText) edit.findViewById(R.id.edit_fullNameValue)).setText("Ann Jones");
        ((EditText) edit.findViewById(R.id.etBio)).setText("Speaks at noon");
        // Gender, birth date and country are each chosen through a dialog or list rather than
        // typed.
        edit.findViewById(R.id.lbl_gender).performClick();
        pick("Female");
        edit.findViewById(R.id.edit_bod).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is stored as 05.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.edit_liveat).performClick();
        // Idling the looper lets the country list appear before Norway is picked.
        shadowOf(edit.getMainLooper()).idle();
        pick("Norway");
        edit.findViewById(R.id.editprofile_save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });

        JSONObject profile = call(token, "method", "getProfile").getJSONObject("profile");
        // The four fields are joined with "|" so a single assertion reports all of them at once.
        assertEquals("Speaks at noon|Female|Norway|1990-05-17", profile.getString("bio") + "|" + profile.getString("gender")
                + "|" + profile.getString("city") + "|" + profile.getString("date_of_birth"));
        // The result is delivered to main with RESULT_OK and the edit screen's intent; the drawer
        // name updates from it.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Ann Jones", ((TextView) main.get().findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void anEmptyNameIsRefusedAndTheScreenStays() throws Exception {
        ((EditText) edit.findViewById(R.id.edit_fullNameValue)).setText("");
        // Saving with an empty name is refused with the generic failure text.
        edit.findViewById(R.id.editprofile_save).performClick();
        waitForText(edit, "Request failed. Please try again.", true);
        assertFalse(edit.isFinishing());
        // The stored full name is encrypted, so it is decrypted to show it still holds the old
        // name.
        assertEquals("Ann Smith", MyWorkingExcryption.decrypt(call(token, "method", "getProfile").getJSONObject("profile").getString("full_name")));
    }
}
