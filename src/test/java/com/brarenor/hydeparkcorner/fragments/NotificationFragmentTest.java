/*
 * Checks the notifications screen that MainActivity's drawer opens, using users created on the
 * test server. annAndBob creates ann and bob, logs ann in, gets a token for bob and grants
 * READ_PHONE_STATE. Each test then has bob, or strangers, act toward ann before it builds the
 * activity. Helpers open the screen and wait for a given number of rows, tap a row and return the
 * intent it started, and wait for the unseen badge to show a given text. Together the tests cover
 * the badge and seen flag, paging, and the screen that each kind of notification opens.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationFragmentTest extends ServerTest {

    /**
     * ann and bob are server ids from createUser, used as friend_id or privacy values. annToken
     * and bobToken are session tokens passed to call.
     */
    private String ann, bob, annToken, bobToken;
    /**
     * Kept as a controller and not just the activity, so a test can pause and resume it.
     */
    private ActivityController<MainActivity> app;

    /** Ann, logged in, and Bob; the app will ask for no permission. */
    private void annAndBob() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        annToken = loginAs("ann@example.com", "secret");
        bobToken = tokenOf("bob@example.com", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The notifications screen from the drawer, once it lists that many. */
    private RecyclerView notifications(int rows) throws Exception {
        // Each call taps the drawer entry again, which reloads the list from the first page.
        app.get().findViewById(R.id.rel_notification).performClick();
        RecyclerView list = waitForRows(app.get(), R.id.listView, rows);
        settle(app.get());
        return list;
    }

    /**
     * Clicks the row's main layout and returns the next intent recorded by Robolectric's
     * application shadow, which is null if the click started nothing.
     */
    private Intent tap(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.mainrel).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Both conditions are needed, because the badge can be visible with an old number or hold the
     * right text while hidden.
     */
    private void waitForCount(final TextView count, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count.getVisibility() == View.VISIBLE && count.getText().toString().equals(text);
            }
        });
    }

    @Test
    public void listsMyNotificationsMarksOneSeenAndOpensIt() throws Exception {
        annAndBob();
        String beam = upload(annToken).getString("id");
        // bob likes ann's post and then sends a friend request, so ann has two unseen
        // notifications and the badge must read 2.
        call(bobToken, "method", "likePost", "post_id", beam);
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        TextView count = (TextView) app.get().findViewById(R.id.rel_notification).findViewById(R.id.unSeenNotificationCount);
        waitForCount(count, "2");
        settle(app.get());
        RecyclerView list = notifications(2);
        // Rows run newest first, so the friend request, which was sent second, is row 0 and the
        // like is row 1. Opening the screen hides the badge and resets the server's unseen_count
        // to 0.
        assertEquals("Bob Brown\nsent you a friend request\nnow\n", texts(row(list, 0)));
        assertEquals("Bob Brown\nliked your beam\nnow\n", texts(row(list, 1)));
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(0, call(annToken, "method", "getNotificationsCount").getInt("unseen_count"));

        // Tapping the like at row 1 opens the comments screen for that post. The server then marks
        // that notification, also index 1 on page 1, as seen.
        Intent opened = tap(list, 1);
        assertEquals(UserCommentsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(beam, ((CommentHeader) opened.getSerializableExtra("commentHeader")).getPostid());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The outer class is named because inside the Callable a bare call would mean the
                // Callable's own method.
                return NotificationFragmentTest.this.call(annToken, "method", "getNotifications", "page_no", "1")
                        .getJSONArray("notifications").getJSONObject(1).getString("seen").equals("1");
            }
        });

        // An upload by bob with privacy set to ann's id adds one unseen notification, and pausing
        // and resuming the activity refreshes the badge to 1.
        upload(bobToken, "privacy", ann);
        app.pause().resume();
        waitForCount(count, "1");
    }

    @Test
    public void aSecondPageFollowsOnceAndReturningShowsTheNewestFirst() throws Exception {
        annAndBob();
        // Eleven requests are one more than the ten rows the screen first shows, so exactly one
        // row has to come from a second page.
        for (String stranger : strangers(11)) call(stranger, "method", "sendRequest", "friend_id", ann);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = notifications(10);
        // Asking for row 9, the last of the first page, is what brings the eleventh row in.
        row(list, 9);
        list = waitForRows(app.get(), R.id.listView, 11);
        // The oldest request lands last, at row 10.
        assertEquals("User 0\nsent you a friend request\nnow\n", texts(row(list, 10)));
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        list = notifications(10);   // back to the screen: page 1 again
        assertEquals("Bob Brown\nsent you a friend request\nnow\n", texts(row(list, 0)));
    }

    @Test
    public void eachNotificationOpensWhatItIsAbout() throws Exception {
        annAndBob();
        // Three notifications arrive oldest first: a friend request, a private post and a post
        // shared on ann's corner. Newest first, they become rows 2, 1 and 0.
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        upload(bobToken, "privacy", ann);
        call(bobToken, "method", "shareBeamOnCorner", "post_id", upload(bobToken).getString("id"), "friend_id", ann);
        // This is the id under which the shared post appears in ann's shared list, and the reviews
        // intent must carry it as postid.
        String shared = call(annToken, "method", "getBeamsSharedByFriends", "page_no", "1").getJSONArray("posts").getJSONObject(0).getString("id");
        app = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = notifications(3);

        Intent reviews = tap(list, 0);
        assertEquals(MainActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("MyCornerReviews", reviews.getStringExtra("goTo"));
        assertEquals(shared, reviews.getStringExtra("postid"));
        Intent chat = tap(list, 1);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra(Constants.CHAT_FRIEND_ID));
        Intent profile = tap(list, 2);
        assertEquals(FriendsProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob, profile.getStringExtra("id"));
    }
}
