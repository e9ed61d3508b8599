/*
 * Tests of the corner reviews screen, where beams a friend shared onto Ann's corner wait to be
 * accepted or discarded. shared() creates both users, makes them friends and has Bob share each
 * caption as a beam. It then starts the app through SplashActivity and builds MainActivity from
 * the intent the splash started, setting controller and main. list() and review() depend on those
 * fields, and review() always acts on row 0 and confirms the dialog.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CornerReviewsFragmentTest extends ServerTest {

    /**
     * ann and bob hold session tokens from loginAs, with Ann logged in last; annId is Ann's user
     * id.
     */
    private String ann, annId, bob;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Bob shares his beams (their captions also their lengths) onto Ann's corner (as her friend, or as a follower of a celebrity); Ann starts the app. */
    private void shared(boolean celebrity, String... captions) throws Exception {
        annId = server.createUser("ann@example.com", "secret", "Ann Smith");
        String bobId = server.createUser("bob@example.com", "secret", "Bob Jones");
        // The celebrity flag is set before the friendship is made, so the shares go to a celebrity
        // corner when it is true.
        server.setCeleb(annId, celebrity);
        bob = loginAs("bob@example.com", "secret");
        ann = loginAs("ann@example.com", "secret");
        call(bob, "method", "sendRequest", "friend_id", annId);
        call(ann, "method", "acceptRequest", "friend_id", bobId);
        for (String caption : captions) {
            // video_length repeats the caption, so a row's length text tells which beam it is.
            call(bob, "method", "shareBeamOnCorner", "post_id", upload(bob, "caption", caption, "video_length", caption).getString("id"), "friend_id", annId, "is_comment", "0");
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Taking the next activity the application started lets the home receive whatever intent
        // the splash passes on.
        controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        main = controller.get();
    }

    private RecyclerView list(int id) {
        // Lists are found inside the current fragment's view, so the wanted section must be
        // showing.
        return (RecyclerView) main.getCurrentFragment().getView().findViewById(id);
    }

    /** Taps the button of the first beam and answers yes. */
    private void review(int button) {
        // The latest dialog is cast to the support AlertDialog; if another kind of dialog was
        // shown last, the cast fails.
        list(R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aBeamIsAcceptedOntoMyCornerAndAnotherDiscardedFromTheDrawer() throws Exception {
        shared(false, "first talk", "second talk");
        main.findViewById(R.id.rel_corner_reviews).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(R.id.recyclerView).getAdapter().getItemCount() == 2;
            }
        });
        // Long-pressing the row opens a dialog instead of the player; it is dismissed so review()
        // finds its own confirmation as the latest dialog.
        assertNull(longPress(list(R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filterLayer)));   // not the player
        ShadowDialog.getLatestDialog().dismiss();
        // Row 0 is "second talk", the later share, and accepting it leaves one row and puts it on
        // Ann's channel.
        review(R.id.review_accept);
        waitForText(main, "Beam posted to your corner", true);
        assertEquals(1, list(R.id.recyclerView).getAdapter().getItemCount());
        assertTrue(call(ann, "method", "getMyChannel").toString().contains("second talk"));

        // Discarding the remaining "first talk" empties the list, and the server keeps neither a
        // shared beam nor a channel post for it.
        review(R.id.review_remove);
        waitForText(main, "Beam discarded from your corner", true);
        waitForText(main, "No data found", true);
        assertEquals(0, call(ann, "method", "getBeamsSharedByFriends").getJSONArray("posts").length());
        assertTrue(!call(ann, "method", "getMyChannel").toString().contains("first talk"));
    }

    @Test
    public void aCelebrityOpensItFromTheNotificationAndAcceptsItTellingFollowers() throws Exception {
        shared(true, "first talk");
        main.findViewById(R.id.rel_notification).performClick();
        waitForText(main, "posted a beam to your corner", true);
        // Tapping the notification starts a new home instance on the reviews section, so main is
        // replaced by that started activity.
        list(R.id.listView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainrel).performClick();
        main = next(main);   // a standard activity: the tap starts another home
        waitForText(main, "Corner Reviews", true);
        waitForText(main, "Accept", true);
        review(R.id.review_accept);
        // A celebrity also chooses whether followers are told; picking that option produces
        // BEAM_UPLOAD_BY_CELEB in Bob's notifications.
        pick(main.getString(R.string.yes_with_notification));
        waitForText(main, "Beam posted to your corner", true);
        assertTrue(call(bob, "method", "getNotifications").toString().contains("BEAM_UPLOAD_BY_CELEB"));
    }

    @Test
    public void aFailedReviewShowsTheServerMessageAndKeepsTheBeam() throws Exception {
        shared(false, "first talk");
        main.findViewById(R.id.rel_corner_reviews).performClick();
        waitForText(main, "Accept", true);
        String id = call(ann, "method", "getBeamsSharedByFriends").getJSONArray("posts").getJSONObject(0).getString("id");
        // The beam is discarded on the server behind the app's back, so the accept fails with the
        // server's message and the row stays.
        call(ann, "method", "discardSharedBeam", "post_id", id);
        review(R.id.review_accept);
        waitForText(main, "This beam is no longer available", true);
        assertEquals(1, list(R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void theAcceptedBeamLeavesTheListThoughItsRowWasScrolledAwayMeanwhile() throws Exception {
        // Eight beams are shared in order, and the newest, 0:08, is row 0.
        shared(false, "0:01", "0:02", "0:03", "0:04", "0:05", "0:06", "0:07", "0:08");
        main.findViewById(R.id.rel_corner_reviews).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(R.id.recyclerView).getAdapter().getItemCount() == 8;
            }
        });
        RecyclerView list = list(R.id.recyclerView);
        synchronized (server) {   // the answer waits while the list scrolls on
            review(R.id.review_accept);
            // Thirty scrolls of 100 px move about 3000 px, enough to take row 0 off screen and
            // recycle its holder before the answer arrives.
            for (int i = 0; i < 30; i++) {
                list.scrollBy(0, 100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        waitForText(main, "Beam posted to your corner", true);
        StringBuilder lengths = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            lengths.append(((TextView) row(list, i).findViewById(R.id.tvVideoLength)).getText()).append(' ');
        }
        // Only 0:08 is gone and the other seven keep their order, so the removal went by the
        // accepted item and not by a recycled row.
        assertEquals("0:07 0:06 0:05 0:04 0:03 0:02 0:01 ", lengths.toString());
    }
}
