/*
 * Tests FriendsProfileActivity, which shows Bob's corner to Ann, against the test server. Setup
 * creates both users, logs Ann in and gives Bob two uploaded beams. Each test then sets up the
 * friendship with server calls before opening the screen. openBobsCorner stores the activity and
 * its action button in fields, so act and shown work only after it has run. act taps the button,
 * picks an entry from the sheet that opens, then waits for the label the server's answer should
 * produce, so each step checks the whole round trip and not just the tap.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a screen 1200dp high, the same qualifier MyCornerTest uses.
 */
@Config(qualifiers = "h1200dp")
public class FriendsProfileTest extends ServerTest {

    private String ann;
    private String bob;
    private String bobToken;
    private String annToken;
    private Activity profile;
    private TextView button;

    @Before
    public void annAndBobWithHisBeams() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        // Ann is the user whose screens are opened, while Bob's token is used only for server
        // calls on his side, so every screen here is Ann's view of Bob.
        annToken = loginAs("ann@example.com", "secret");
        bobToken = tokenOf("bob@example.com", "secret");
        upload(bobToken, "caption", "bob one");
        upload(bobToken, "caption", "bob two");
    }

    /** Bob's corner, as a beam, a list or a notification opens it. */
    private void openBobsCorner() throws Exception {
        Intent intent = new Intent(context, FriendsProfileActivity.class).putExtra("id", bob).putExtra("name", "Bob Brown");
        profile = Robolectric.buildActivity(FriendsProfileActivity.class, intent).setup().get();
        button = (TextView) profile.findViewById(R.id.tvActionButton);
        // Waiting for Bob's first caption makes sure his beams have loaded before any count or
        // button is read.
        waitForText(profile, "bob one", true);
    }

    /** Picks the action in the button's sheet and waits for the button to show the state the server answers. */
    private void act(String action, final String shown) throws Exception {
        button.performClick();
        pick(action);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return button.getText().toString().equals(shown);
            }
        });
    }

    private String shown(int id) {
        return ((TextView) profile.findViewById(R.id.userProfileInfoContainer).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheirCornerAndTheButtonFollowsEachFriendRequest() throws Exception {
        openBobsCorner();
        assertEquals("Bob Brown " + profile.getString(R.string.s_corner), profile.getTitle().toString());
        // Bob has his two uploaded beams and no friends yet; both counts are joined with a bar so
        // a single assertion shows them together.
        assertEquals("2|0", shown(R.id.tvBeamsCount) + "|" + shown(R.id.tvFriendsCount));
        BeamResponseObject uploading = new BeamResponseObject();
        uploading.setStatus("my beam on its way");
        // A local broadcast with the action "message" and a "beamObject" extra is how this test
        // feeds in a beam on its way; the screen is expected to show that beam's status text.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message").putExtra("beamObject", uploading));
        waitForText(profile, "my beam on its way", true);
        assertEquals("Add Friend", button.getText().toString());
        // Sending a request turns the label to "Cancel", and cancelling it turns the label back to
        // "Add Friend".
        act("Add Friend", "Cancel");
        act("Cancel Request", "Add Friend");

        // Bob's request is sent outside the screen, so the corner is opened again to read the new
        // state, which shows as "Respond".
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        openBobsCorner();
        assertEquals("Respond", button.getText().toString());
        // Accepting makes them friends, so Bob's friend count goes from 0 to 1.
        act("Accept", "Friends");
        assertEquals("1", shown(R.id.tvFriendsCount));
        profile.findViewById(R.id.lytInbox).performClick();
        // The inbox tap starts the chat, and getNextStartedActivity hands back the intent it
        // started, with Bob's id as the chat friend.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra(Constants.CHAT_FRIEND_ID));
        profile.findViewById(R.id.lytFriendsContainer).performClick();
        Intent friends = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FollowingUsersActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(bob, friends.getStringExtra("id"));

        // Unfriending is checked from Bob's side as well: the server reports Ann's state toward
        // him as ADD_FRIEND.
        act("Unfriend", "Add Friend");
        assertEquals("ADD_FRIEND", call(bobToken, "method", "getUserChannelById", "user_id", ann).getString("state"));
    }

    @Test
    public void aRejectedRequestAndARefusedOneLeaveThemStrangers() throws Exception {
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        openBobsCorner();
        act("Reject", "Add Friend");
        // Bob blocks Ann after she rejected him, so her later request is expected to leave nothing
        // pending.
        call(bobToken, "method", "blockUser", "blocked_user_id", ann);
        button.performClick();
        pick("Add Friend");
        // The label is expected not to change here, so there is nothing to wait for; settle lets
        // the screen finish its work before the label is read.
        settle(profile);
        assertEquals("Add Friend", button.getText().toString());
    }

    @Test
    public void myBeamOnTheirCornerOpensItsMenuOnALongPress() throws Exception {
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        call(annToken, "method", "acceptRequest", "friend_id", bob);
        // Ann shares her own beam onto Bob's corner, and Bob adds the first beam shared by friends
        // to his corner, which gives the row "Ann Smith shared Ann Smith's beam" on his corner.
        String mine = upload(annToken, "caption", "ann speaks").getString("id");
        call(annToken, "method", "shareBeamOnCorner", "post_id", mine, "friend_id", bob, "is_comment", "0");
        call(bobToken, "method", "addToMyCorner", "post_id",
                call(bobToken, "method", "getBeamsSharedByFriends").getJSONArray("posts").getJSONObject(0).getString("id"));
        openBobsCorner();
        assertNull(longPress(inRow(profile, "Ann Smith shared Ann Smith's beam", R.id.filterLayer)));   // the menu, not the thread
        // The dialog that is showing is the beam's menu that the long press opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
