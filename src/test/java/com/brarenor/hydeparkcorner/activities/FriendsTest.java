/*
 * Tests the friends screens end to end against the test server. users() creates four people, keeps
 * their ids in fields and logs Ann in last, so every screen that opens is hers. Each test sets up
 * requests and friendships through server calls, then either walks from MainActivity through the
 * drawer or builds an activity directly. Results are checked as the screen's texts joined by
 * newlines, and then checked again on the server. open taps a named row and returns the activity
 * it started; myFriendsTabs goes from the home screen to My Corner and on to its friends
 * container.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My friends and requests (MyFriendsTabActivity), a user's followers and friends, and famous corners from the inbox. */
public class FriendsTest extends ServerTest {

    /**
     * These are user ids set only by users(), so every test calls it before using them.
     */
    private String ann, bob, cid, dan;

    private String users() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        cid = server.createUser("cid@example.com", "secret", "Cid Clark");
        dan = server.createUser("dan@example.com", "secret", "Dan Dean");
        // Ann logs in last, so she is the app's user, and her token is returned for server calls.
        return loginAs("ann@example.com", "secret");
    }

    private Activity open(Activity from, String name) {
        inRow(from, name, R.id.mainrel).performClick();
        return next(from);
    }

    /** My friends and requests, opened from My Corner. */
    private Activity myFriendsTabs() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_corner).performClick();
        final Activity corner = next(main);
        // The corner's header, which holds the friends container, appears only after the corner
        // has loaded, so the click waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return corner.findViewById(R.id.lytFriendsContainer) != null;
            }
        });
        corner.findViewById(R.id.lytFriendsContainer).performClick();
        return next(corner);
    }

    @Test
    public void acceptCancelAndUnfriendMovePeopleBetweenTheTabs() throws Exception {
        String annT = users();
        // Bob and Dan ask Ann, Ann accepts Dan, then Ann asks Cid. The screen should show one row
        // in each group: Bob to respond to, Cid to cancel, Dan as a friend.
        call(loginAs("bob@example.com", "secret"), "method", "sendRequest", "friend_id", ann);
        call(loginAs("dan@example.com", "secret"), "method", "sendRequest", "friend_id", ann);
        call(annT, "method", "acceptRequest", "friend_id", dan);
        call(annT = loginAs("ann@example.com", "secret"), "method", "sendRequest", "friend_id", cid);
        Activity tabs = myFriendsTabs();
        waitForText(tabs, "New\nSent\nFriends\nBob Brown\nRespond\nCid Clark\nCancel\nDan Dean\nFriends\n", true);

        inRow(tabs, "Bob Brown", R.id.freinds_status).performClick();
        // For each of these rows the first sheet entry is the action the trailing comment names.
        pickInSheet(0); // accept
        // Once Bob is accepted he joins Dan under Friends, and the New group no longer lists
        // anyone.
        waitForText(tabs, "Cid Clark\nCancel\nBob Brown\nFriends\nDan Dean\nFriends\n", true);
        inRow(tabs, "Cid Clark", R.id.freinds_status).performClick();
        pickInSheet(0); // cancel my request
        // The false form waits until Cid's row has left the list after the request is cancelled.
        waitForText(tabs, "Cid Clark", false);
        inRow(tabs, "Dan Dean", R.id.freinds_status).performClick();
        pickInSheet(0); // unfriend
        waitForText(tabs, "Dan Dean", false);
        // After the three actions only Bob is left as a friend; the server agrees, with one friend
        // who is Bob and no sent requests.
        assertTrue(texts(tabs.getWindow().getDecorView()).endsWith("Friends\nBob Brown\nFriends\n"));
        assertEquals(bob, call(annT, "method", "getMyFriends").getJSONArray("following").getJSONObject(0).getString("id"));
        assertEquals(1, call(annT, "method", "getMyFriends").getJSONArray("following").length());
        assertEquals(0, call(annT, "method", "getSentFriendRequest").getJSONArray("following").length());

        tabs.findViewById(R.id.search).performClick();
        ((EditText) tabs.findViewById(R.id.freinds_searchbar)).setText("Cid");
        // Cid's request was cancelled, so the search finds him again with "Add Friend".
        waitForText(tabs, "Cid Clark\nAdd Friend\n", true);
    }

    @Test
    public void cancellingMyRequestLeavesTheRequestsToMeAndMyFriendsCounted() throws Exception {
        users();
        call(loginAs("dan@example.com", "secret"), "method", "sendRequest", "friend_id", ann);
        call(loginAs("bob@example.com", "secret"), "method", "sendRequest", "friend_id", ann);
        String annT = loginAs("ann@example.com", "secret");
        call(annT, "method", "acceptRequest", "friend_id", dan);
        call(annT, "method", "sendRequest", "friend_id", cid);
        Activity tabs = myFriendsTabs();
        waitForText(tabs, "Cid Clark\nCancel\n", true);
        inRow(tabs, "Cid Clark", R.id.freinds_status).performClick();
        pick("Cancel Request");
        waitForText(tabs, "Cid Clark", false);
        UserProfile me = MainStorageUtil.getInstance().getMyCornerData().getUserProfile();
        // Cancelling the request to Cid must not touch the other counts kept in the stored corner
        // data: Bob's request to Ann stays as 1 request and Dan stays as 1 friend.
        assertEquals("1 requests, 1 friends", me.getRequestFriendRequestCount() + " requests, " + me.getFollowingCount() + " friends");
    }

    @Test
    public void backFromAProfileAfterTwoPagesTheFirstLoadsAgain() throws Exception {
        users();
        // Eleven requests are one more than the 10 rows the test expects on the first page.
        // Scrolling to row 9 brings in the 11th, and its profile is opened.
        for (String stranger : strangers(11)) call(stranger, "method", "sendRequest", "friend_id", ann);
        Activity tabs = Robolectric.buildActivity(MyFriendsTabActivity.class,
                new Intent(context, MyFriendsTabActivity.class).putExtra("id", ann)).setup().get();
        waitForRows(tabs, R.id.recyclerView, 10).scrollToPosition(9);
        Intent profile = tap(tabs, row(waitForRows(tabs, R.id.recyclerView, 11), 10).findViewById(R.id.mainrel));
        // Coming back from the profile, the list is expected to load its first page of 10 rows
        // again.
        shadowOf(tabs).receiveResult(profile, Activity.RESULT_CANCELED, null);   // back from the profile: the lists load again
        waitForRows(tabs, R.id.recyclerView, 10);
    }

    @Test
    public void followersAndFriendsOfAUserOpenTheirCorners() throws Exception {
        users();
        String sue = server.createUser("sue@example.com", "secret", "Sue Star");
        // Sue is marked as a celebrity, so Bob's request to her shows her with "Follow" rather
        // than "Add Friend", and Bob appears among her followers.
        server.setCeleb(sue, true);
        String bobT = loginAs("bob@example.com", "secret");
        call(bobT, "method", "sendRequest", "friend_id", sue);
        call(bobT, "method", "sendRequest", "friend_id", cid);
        // Cid accepts Bob, so Bob's friends list holds Cid and Sue, which gives the count of 2
        // checked below.
        call(loginAs("cid@example.com", "secret"), "method", "acceptRequest", "friend_id", bob);
        loginAs("ann@example.com", "secret");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_whotoFollow).performClick();
        waitForText(main, "Sue Star", true);
        Activity sueCorner = open(main, "Sue Star");
        waitForText(sueCorner, "1\nFollowers", true);

        sueCorner.findViewById(R.id.lytFollowersContainer).performClick();
        Activity followers = next(sueCorner);
        assertTrue(followers instanceof FollowerUsersActivity);
        waitForText(followers, "Sue Star's Followers\nSearch\nHyde Park Corner\nBob Brown\nAdd Friend\n", true);
        Activity bobCorner = open(followers, "Bob Brown");
        assertEquals(bob, bobCorner.getIntent().getStringExtra("id"));
        followers.findViewById(R.id.search).performClick();
        ((EditText) followers.findViewById(R.id.freinds_searchbar)).setText("Zed");
        // A search no user matches shows "No users found" instead of rows.
        waitForText(followers, "No users found", true);
        waitForText(bobCorner, "2\nFriends", true);

        bobCorner.findViewById(R.id.lytFriendsContainer).performClick();
        Activity friends = next(bobCorner);
        assertTrue(friends instanceof FollowingUsersActivity);
        waitForText(friends, "Bob Brown's Friend\nSearch\nHyde Park Corner\nCid Clark\nAdd Friend\nSue Star\nFollow\n", true);
        Activity cidCorner = open(friends, "Cid Clark");
        // The title keeps the space before the apostrophe exactly as the screen shows it.
        waitForText(cidCorner, "Cid Clark 's Corner", true);
    }

    @Test
    public void aFriendsListTurnedWhileLoadingShowsThem() throws Exception {
        users();
        call(loginAs("bob@example.com", "secret"), "method", "sendRequest", "friend_id", cid);
        call(loginAs("cid@example.com", "secret"), "method", "acceptRequest", "friend_id", bob);
        loginAs("ann@example.com", "secret");
        Intent list = new Intent(context, FollowingUsersActivity.class).putExtra("id", bob);
        Activity friends;
        synchronized (server) { // the answer comes after the turn
            // recreate runs while the server is held, so the list's answer can only arrive at the
            // recreated activity, which must still show Cid.
            friends = Robolectric.buildActivity(FollowingUsersActivity.class, list).setup().recreate().get();
        }
        waitForText(friends, "Cid Clark", true);
    }

    @Test
    public void anEmptyInboxLeadsToFamousCornersToBefriend() throws Exception {
        users();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_chat).performClick();
        final Activity shown = main;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The find-corners button shows only once the inbox has loaded and turned out
                // empty.
                return shown.findViewById(R.id.btnFindCorners).isShown();
            }
        });
        main.findViewById(R.id.btnFindCorners).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's click arrives through the main looper
        Activity popular = next(main);
        assertTrue(popular instanceof PopularFriendsActivity);
        waitForText(popular, "Bob Brown\nAdd Friend\nCid Clark\nAdd Friend\nDan Dean\nAdd Friend\n", true);
        inRow(popular, "Cid Clark", R.id.freinds_status).performClick();
        // The first sheet entry sends a request, so Cid's row turns to "Cancel", and Cid's
        // received requests start with Ann.
        pickInSheet(0);
        waitForText(popular, "Cid Clark\nCancel\n", true);
        assertEquals(ann, call(loginAs("cid@example.com", "secret"), "method", "getRecievedFriendRequest")
                .getJSONArray("following").getJSONObject(0).getString("id"));
    }
}
