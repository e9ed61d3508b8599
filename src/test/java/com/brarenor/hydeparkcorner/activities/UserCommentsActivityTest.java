/*
 * Robolectric tests of the beam thread screen (UserCommentsActivity) against the test server from
 * ServerTest. Each test opens the thread by tapping a Hall of Fame cell, then builds the thread
 * activity from the intent that tap started. The first test checks the thread's text, the like
 * toggle, the likers list and the result handed back to the timeline. That hand-back works because
 * openBeam keeps the starting intent in request, and the test later passes it to receiveResult.
 * The second test removes the beam on the server first and expects an alert, after which the
 * screen finishes.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.fragments.HallOfFameFragment;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * A very tall screen lets the RecyclerView lay out every row, so findViewHolderForAdapterPosition
 * returns a holder for row 5 instead of null.
 */
@Config(qualifiers = "h4000dp")
public class UserCommentsActivityTest extends ServerTest {

    private MainActivity main;
    private RecyclerView list;
    /**
     * Set by openBeam and reused by receiveResult, which needs the same intent the thread was
     * started with.
     */
    private Intent request;

    /** Taps the beam in that row of Hall of Fame; the thread screen opens for a result. */
    private UserCommentsActivity openBeam(int row) {
        request = tap(main, list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.filterLayer));
        return Robolectric.buildActivity(UserCommentsActivity.class, request).setup().get();
    }

    @Test
    public void aBeamShowsItsRepliesAndLikersAndTheTimelineGetsTheCounts() throws Exception {
        final String carl = account("Carl", false);
        String postId = upload(carl, "caption", "hello").getString("id");
        for (int i = 0; i < 3; i++) upload(carl, "caption", "later");   // "hello" is shown after the featured cell, in row 5
        String bob = account("Bob", false);
        account("Ann", false);
        main = home();
        list = homeList(main, HallOfFameFragment.class);
        // Bob replies after the home list has loaded, so the reply count must come from the thread
        // screen's own fetch, which the "1 Replies" text below checks.
        upload(bob, "method", "commentPostV3", "post_id", postId, "caption", "answer");
        UserCommentsActivity thread = openBeam(5);
        waitForText(thread, "hello\n0 Likes\n1 Replies\n0 Views\nBob", true);
        // peekNextStartedActivity does not consume the intent, so an unchanged value after the
        // click proves the click started nothing.
        Intent before = shadowOf(thread).peekNextStartedActivity();
        thread.findViewById(R.id.likes).performClick();   // nobody likes it yet: no likers list
        assertSame(before, shadowOf(thread).peekNextStartedActivity());
        // Three taps toggle like, unlike, like, so the beam ends liked once and the server count
        // should settle at 1.
        thread.findViewById(R.id.option_like).performClick();
        waitForText(thread, "1 Likes", true);
        thread.findViewById(R.id.option_like).performClick();
        waitForText(thread, "0 Likes", true);
        thread.findViewById(R.id.option_like).performClick();
        // The server is polled because the like request is asynchronous; index 3 of Carl's four
        // posts is the one read, and "hello" was uploaded before the other three.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return UserCommentsActivityTest.this.call(carl, "method", "getMyChannel").getJSONArray("posts")
                        .getJSONObject(3).getString("like_count").equals("1");
            }
        });
        // With one like recorded, the same tap now opens the likers list, and the test waits for
        // Ann to appear in it.
        thread.findViewById(R.id.likes).performClick();
        waitForText(next(thread), "Ann", true);
        thread.onBackPressed();
        // Robolectric does not route a finished activity's result back to a separately built
        // caller, so the result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(request, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        // The cell reflects the returned result and now shows the count 1 without a reload.
        assertEquals("Carl\nnow\n1\nMore\n", texts(row(list, 5)));
        // Tapping the cell again exposes the CommentHeader the timeline now holds, which shows
        // that its model was updated, not only the view.
        CommentHeader reopened = (CommentHeader) tap(main, list.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.filterLayer)).getSerializableExtra("commentHeader");
        assertEquals("1 likes, liked 1", reopened.getLikes() + " likes, liked " + reopened.getIslike());
    }

    @Test
    public void aBeamGoneFromTheServerShowsWhyAndGoesBack() throws Exception {
        String carl = account("Carl", false);
        String postId = upload(carl, "caption", "hello").getString("id");
        account("Ann", false);
        main = home();
        list = homeList(main, HallOfFameFragment.class);
        // The beam is deleted after the list has loaded, so row 1 still shows it and opening it
        // hits a post the server no longer has.
        call(carl, "method", "deletePost", "post_id", postId);
        UserCommentsActivity thread = openBeam(1);
        // The alert appears only after the thread's request fails, so the test polls for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This beam is no longer available", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final UserCommentsActivity screen = thread;
        // Confirming the alert should close the screen; isFinishing turns true once finish is
        // called.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }
}
