/*
 * Drives the archive screen of MainActivity against the test server. openArchive creates two users
 * and makes them friends, then uploads posts for ann and passes each to deletePost, and opens the
 * archive from the drawer. Small helpers reach the first row of the current fragment's
 * RecyclerView and its edit menu. The first test takes that row through playing, liking, sending
 * to the friend, deleting and restoring, and checks each step with a server call. The second makes
 * the server refuse and then fail, and checks the row stays. Every helper relies on openArchive
 * having set main, ann, annId and bob first.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.views.PlayerActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyArchiveFragmentTest extends ServerTest {

    /**
     * ann and bob hold the session tokens returned by loginAs, and annId holds ann's server id
     * from createUser; openArchive fills all three.
     */
    private String ann, annId, bob;
    private Activity main;

    /** Ann, a friend of Bob's, archives her beams and opens My Archive from the drawer. */
    private void openArchive(String... captions) throws Exception {
        annId = server.createUser("ann@example.com", "secret", "Ann Smith");
        String bobId = server.createUser("bob@example.com", "secret", "Bob Jones");
        bob = loginAs("bob@example.com", "secret");
        ann = loginAs("ann@example.com", "secret");
        // ann's request and bob's acceptance make them friends, which the send-to-friend step
        // needs in order to find Bob Jones in the list.
        call(ann, "method", "sendRequest", "friend_id", bobId);
        call(bob, "method", "acceptRequest", "friend_id", annId);
        for (String caption : captions) {
            // Each caption is uploaded and at once passed to deletePost by its returned id, so it
            // shows in the archive list that the screen opens later.
            call(ann, "method", "deletePost", "post_id", upload(ann, "caption", caption).getString("id"));
        }
        main = home();
        main.findViewById(R.id.rel_archive).performClick();
        // captions[0] means a call with no captions throws an index error. Waiting for that
        // caption keeps any row from being touched before the list has loaded.
        waitForText(main, captions[0], true);
    }

    /**
     * The view is looked up again on every call inside whatever fragment MainActivity shows now,
     * so it only works once the archive fragment is open.
     */
    private RecyclerView list() {
        return (RecyclerView) ((MainActivity) main).getCurrentFragment().getView().findViewById(R.id.recyclerView);
    }

    /**
     * Row 0 is the newest post: after first talk and then second talk are uploaded, row 0 shows
     * second talk. An unbound position gives a null holder, so the list must be non-empty and laid
     * out.
     */
    private View firstItem(int id) {
        return list().findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /**
     * Opens the first row's edit menu and picks the entry with the given string resource, such as
     * R.string.delete_beam.
     */
    private void menu(int entry) {
        firstItem(R.id.mychannel_editlinear).performClick();
        pick(main.getString(entry));
    }

    /**
     * Waits for exactly count rows, because removing a row after delete or restore happens only
     * once the reply arrives.
     */
    private void until(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Returns the whole reply as text, so a test can search it with contains.
     */
    private String ask(String token, String... keysAndValues) throws Exception {
        return call(token, keysAndValues).toString();
    }

    @Test
    public void archivedBeamsArePlayedLikedSentToAFriendRestoredAndDeleted() throws Exception {
        openArchive("first talk", "second talk");
        // Tapping the overlay of row 0 opens the player on the newest post, second talk.
        firstItem(R.id.mychannel_blacklayer).performClick();
        Activity player = next(main);
        assertTrue(player instanceof PlayerActivity);
        assertTrue(texts(player.getWindow().getDecorView()).contains("second talk"));

        firstItem(R.id.mychannel_likeimage).performClick();
        // The like is confirmed on the server and not in the UI, by finding liked_by_me set to 1
        // in the getMyBeams reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ask(ann, "method", "getMyBeams").contains("\"liked_by_me\":\"1\"");
            }
        });

        menu(R.string.inbox_to_friend);
        final Activity friends = next(main);
        assertTrue(friends instanceof FollowingUsersActivity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(friends.getWindow().getDecorView()).contains("Bob Jones");
            }
        });
        // Tapping the status button beside Bob Jones sends the post. The confirmation text
        // appears, and bob's chat messages with ann must then hold the caption.
        friends.findViewById(R.id.freinds_status).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(friends.getWindow().getDecorView()).contains("Beam sent to Bob Jones");
            }
        });
        assertTrue(ask(bob, "method", "getVideoChatMessages", "friend_id", annId).contains("second talk"));

        menu(R.string.delete_beam);
        // Deleting from the archive leaves one row and must not put second talk back on ann's
        // channel.
        until(1);
        assertFalse(ask(ann, "method", "getMyChannel").contains("second talk"));

        // the row that moved up plays and restores its own beam
        firstItem(R.id.mychannel_blacklayer).performClick();
        assertTrue(texts(next(main).getWindow().getDecorView()).contains("first talk"));
        assertNull(longPress(firstItem(R.id.mychannel_blacklayer)));   // the menu, not the player
        pick(main.getString(R.string.restore));
        // Restoring empties the archive and puts first talk back on the channel. The last check
        // also confirms that the server's beams array is empty.
        until(0);
        assertTrue(ask(ann, "method", "getMyChannel").contains("first talk"));
        assertEquals("[]", call(ann, "method", "getMyBeams").getJSONArray("beams").toString());
    }

    @Test
    public void aRefusedOrFailedRestoreOrDeleteKeepsTheBeam() throws Exception {
        openArchive("old talk");
        // The post is restored on the server behind the screen's back, so the row still shown
        // points to a post that is no longer archived, and the screen's own restore gets refused.
        String id = call(ann, "method", "getMyBeams").getJSONArray("beams").getJSONObject(0).getString("id");
        call(ann, "method", "restoreFromArchive", "post_id", id);
        final View progress = ((MainActivity) main).getCurrentFragment().getView().findViewById(R.id.progressBar);
        menu(R.string.restore);
        // The progress bar shows as soon as restore is picked and hides when the reply comes. The
        // count still being 1 shows that a refused restore keeps the row.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progress.getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(1, list().getAdapter().getItemCount());

        // With the server stopped, both menu actions fail and each shows its own error text, while
        // the row stays.
        server.stop();
        menu(R.string.restore);
        waitForText(main, "Unable to process this request, please try later", true);
        menu(R.string.delete_beam);
        waitForText(main, "Something went wrong", true);
        assertEquals(1, list().getAdapter().getItemCount());
    }
}
