/*
 * Drives a beam's action menu through real screens against the server replacement, then checks the
 * server's state with direct API calls. The setup creates three accounts, signs the app in as Ann
 * and makes Carol her friend, so the friend picker lists only Carol. Helpers find a list item by
 * its text, open its menu and pick an entry, confirm the latest dialog and choose Carol in the
 * picker. The tests cover rebeaming, reporting, sharing and inboxing, each action on a beam
 * deleted meanwhile, blocking from the timeline and a thread, and muting and deleting replies. The
 * h1200dp qualifier runs every test on a screen 1200dp tall.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A beam's action menu, from a topic's beams, the timeline and a beam's thread. */
@Config(qualifiers = "h1200dp")
public class BeamMenuTest extends ServerTest {

    /**
     * Ann's user id from createUser, sent as friend_id in direct calls.
     */
    private String ann;
    /**
     * Ann's token comes from loginAs, the account the screens act as, so calls with it check what
     * the app did; the Bob and Carol tokens come from tokenOf and serve only direct calls.
     */
    private String token;
    private String bobToken;
    private String carolToken;
    /**
     * Set by openBobsTopic and read by toCarol as the screen that started the picker, so toCarol
     * works only after openBobsTopic.
     */
    private Activity topic;

    @Before
    public void annHerFriendCarolAndBob() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        server.createUser("bob@example.com", "secret", "Bob Brown");
        String carol = server.createUser("carol@example.com", "secret", "Carol White");
        token = loginAs("ann@example.com", "secret");
        bobToken = tokenOf("bob@example.com", "secret");
        carolToken = tokenOf("carol@example.com", "secret");
        // Request first, then acceptance; afterwards Carol is Ann's only friend, which toCarol
        // relies on when it waits for exactly one row.
        call(token, "method", "sendRequest", "friend_id", carol);
        call(carolToken, "method", "acceptRequest", "friend_id", ann);
    }

    /** The beams of Bob's topic, as a trending topic opens them; the id of his beam. */
    private String openBobsTopic() throws Exception {
        // The upload response supplies both the topic_id the screen opens and the beam id returned
        // to the tests.
        JSONObject beam = upload(bobToken, "caption", "#fun at noon");
        Intent intent = new Intent(context, TopicBeamsActivity.class).putExtra("topicid", beam.getString("topic_id"));
        topic = Robolectric.buildActivity(TopicBeamsActivity.class, intent.putExtra("topicName", "fun")).setup().get();
        // Bob's name on screen shows the topic's beam list has loaded.
        waitForText(topic, "Bob Brown", true);
        return beam.getString("id");
    }

    /**
     * The item must already be on screen; otherwise beam returns null and the click throws a
     * NullPointerException.
     */
    private static void menu(Activity screen, String text, String action) {
        beam(screen, text).findViewById(R.id.menu).performClick();
        pick(action);
    }

    /** The beam (list item) showing the text (its owner's name or caption), or null. */
    private static View beam(Activity screen, String text) {
        return beam(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search: a view matches only if its id is itemHolder and the texts gathered from
     * it contain the text, and the first match in child order wins, so when two items share a text
     * the earlier one is returned.
     */
    private static View beam(View view, String text) {
        if (view.getId() == R.id.itemHolder && texts(view).contains(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = beam(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Presses the positive button of the most recent alert dialog, so call it right after the
     * action that asked for confirmation.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks Carol in the friend picker the menu opened. */
    private Activity toCarol() throws Exception {
        // The picker was started from topic by the menu action; the wait requires exactly one row
        // and Carol's name in it.
        Activity picker = next(topic);
        final RecyclerView friends = (RecyclerView) picker.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return friends.getChildCount() == 1 && texts(friends).contains("Carol White");
            }
        });
        // The status control on the single row selects Carol and triggers the action.
        friends.getChildAt(0).findViewById(R.id.freinds_status).performClick();
        return picker;
    }

    @Test
    public void aTopicsBeamIsRebeamedReportedPostedOnAFriendsCornerAndInboxed() throws Exception {
        openBobsTopic();
        // A long press on the beam opens the same action sheet as the menu button, so the Rebeam
        // entry can be picked directly.
        assertNull(longPress(beam(topic, "Bob Brown").findViewById(R.id.filterLayer)));   // the sheet, not the thread
        pick("Rebeam");
        waitForText(topic, "Beam posted to your corner", true);
        // Ann's first corner post has beam_type 1, which shows the beam stored as a rebeam.
        assertEquals(1, call(token, "method", "getMyChannel").getJSONArray("posts").getJSONObject(0).getInt("beam_type"));
        // Only the success text may appear; a failure text next to it would mean a second, failed
        // request.
        assertFalse(texts(topic.getWindow().getDecorView()).contains("Request failed"));

        menu(topic, "Bob Brown", "Report Beam");
        yes();
        waitForText(topic, "Beam reported", true);

        menu(topic, "Bob Brown", "Post on Friend's Corner");
        waitForText(toCarol(), "Beam posted successfully", true);
        // Carol's shared-by-friends feed holds exactly the one posted beam.
        assertEquals(1, call(carolToken, "method", "getBeamsSharedByFriends").getJSONArray("posts").length());

        menu(topic, "Bob Brown", "Inbox to Friend");
        waitForText(toCarol(), "Beam sent to Carol White", true);
        // The inboxed beam shows up in the chat between Carol and Ann, still carrying Bob's
        // caption.
        assertEquals("#fun at noon", call(carolToken, "method", "getVideoChatMessages", "friend_id", ann)
                .getJSONArray("posts").getJSONObject(0).getString("caption"));
    }

    @Test
    public void actionsOnABeamGoneMeanwhileShowTheFailure() throws Exception {
        String id = openBobsTopic();
        // Bob deletes the beam on the server while the topic screen still lists it, so every
        // following action works on a stale item.
        call(bobToken, "method", "deletePost", "post_id", id);
        menu(topic, "Bob Brown", "Rebeam");
        waitForText(topic, "This beam is no longer available", true);
        menu(topic, "Bob Brown", "Post on Friend's Corner");
        // Posting on a friend's corner reports the generic failure text, while Rebeam and Inbox
        // report that the beam is gone.
        waitForText(toCarol(), "Request failed. Please try again.", true);
        menu(topic, "Bob Brown", "Inbox to Friend");
        waitForText(toCarol(), "This beam is no longer available", true);
        // The failed rebeam left nothing in Ann's corner.
        assertEquals(0, call(token, "method", "getMyChannel").getJSONArray("posts").length());
    }

    @Test
    public void blockingAnAuthorFromTheTimelineOrABeamsThreadTakesTheirBeamsAway() throws Exception {
        upload(carolToken, "caption", "carol speaks");
        upload(bobToken, "caption", "bob speaks");
        upload(token, "caption", "the newest, where the stories row stands when there are no stories");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both authors' beams must be loaded before the menu is used.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return beam(main, "Bob Brown") != null && beam(main, "Carol White") != null;
            }
        });
        menu(main, "Bob Brown", "Block User");
        yes();
        waitForText(main, "User blocked", true);
        // Bob's beams disappear and Carol's stay, so the block applies to a single author.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return beam(main, "Bob Brown") == null && beam(main, "Carol White") != null;
            }
        });

        // tap returns the intent the click started; Robolectric records started activities without
        // launching them, so the thread is built from that intent here.
        Intent opened = tap(main, beam(main, "Carol White").findViewById(R.id.filterLayer));
        final Activity thread = Robolectric.buildActivity(UserCommentsActivity.class, opened).setup().get();
        thread.findViewById(R.id.menu).performClick();
        pick("Block User");
        yes();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Blocking from the thread finishes the thread screen.
                return thread.isFinishing();
            }
        });
        // The thread's result code and intent are delivered to main by hand, which is what makes
        // main drop Carol's beams.
        shadowOf(main).receiveResult(opened, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return beam(main, "Carol White") == null;
            }
        });
    }

    /** The thread of my beam "my beam", opened from My Corner. */
    private Activity myBeamsThread() throws Exception {
        // A fresh MainActivity opens My Corner, so a beam captioned "my beam" must be uploaded
        // before this is called.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_corner).performClick();
        Activity corner = next(main);
        waitForText(corner, "my beam", true);
        beam(corner, "my beam").findViewById(R.id.filterLayer).performClick();
        return next(corner);
    }

    @Test
    public void aReplyToMyBeamIsMutedAndMyOwnDeleted() throws Exception {
        String post = upload(token, "caption", "my beam").getString("id");
        // Uploading with commentPostV3 and a post_id adds a reply to Ann's beam, first from Bob,
        // then from Ann.
        upload(bobToken, "method", "commentPostV3", "post_id", post);
        upload(token, "method", "commentPostV3", "post_id", post);
        final Activity thread = myBeamsThread();
        waitForText(thread, "Bob Brown", true);

        // The long press opens the action sheet for Bob's reply, which offers Mute Beam on a reply
        // to Ann's own beam.
        assertNull(longPress(beam(thread, "Bob Brown").findViewById(R.id.filterLayer)));   // the sheet, not the reply's thread
        pick("Mute Beam");
        yes();
        // The view is captured once so the callable can read it; the mute icon must become visible
        // on that same item.
        final View bobs = beam(thread, "Bob Brown");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bobs.findViewById(R.id.iconMute).getVisibility() == View.VISIBLE;
            }
        });
        // Ann deletes her own reply through its menu and waits until its item is gone.
        menu(thread, "Ann Smith", "Delete Beam");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return beam(thread, "Ann Smith") == null;
            }
        });
        // Only Bob's reply remains at index 0, and its mute field "1" shows the mute was stored on
        // the server.
        assertEquals("1", call(token, "method", "getCommentsByParentId", "post_id", post).getJSONArray("comments")
                .getJSONObject(0).getString("mute"));
    }

    @Test
    public void myReplyDeletedFromItsOwnThreadClosesIt() throws Exception {
        String post = upload(token, "caption", "my beam").getString("id");
        upload(token, "method", "commentPostV3", "post_id", post);
        // Ann's reply id is read from the server so Bob's reply can be nested under it through
        // parent_comment_id.
        String mine = call(token, "method", "getCommentsByParentId", "post_id", post).getJSONArray("comments").getJSONObject(0).getString("id");
        upload(bobToken, "method", "commentPostV3", "post_id", post, "parent_comment_id", mine);
        Activity thread = myBeamsThread();
        waitForText(thread, "Ann Smith", true);
        // Opening Ann's reply shows its own thread, where Bob's nested reply is listed.
        beam(thread, "Ann Smith").findViewById(R.id.filterLayer).performClick();
        final Activity reply = next(thread);
        waitForText(reply, "Bob Brown", true);
        // The menu belongs to the reply's thread itself, so Delete Beam removes Ann's reply and
        // the screen finishes.
        reply.findViewById(R.id.menu).performClick();
        pick("Delete Beam");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply.isFinishing();
            }
        });
        // The beam has no top-level comments left after the delete.
        assertEquals(0, call(token, "method", "getCommentsByParentId", "post_id", post).getJSONArray("comments").length());
    }
}
