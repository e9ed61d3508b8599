/*
 * Tests PlayerActivity as it is opened from the thread screen, a reply's thread and a chat.
 * Helpers from ServerTest create accounts and posts on the test server. The tests then tap through
 * the screens, opening each activity with the intent the tap produced. play() stores that intent
 * in request, and the tests read its extras and pass it back with receiveResult, as the system
 * would. carlsBeamForAnn() must run before the callables that read carl and postId, since it sets
 * both fields.
 */
package com.brarenor.hydeparkcorner.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.fragments.HallOfFameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 4000dp-tall screen gives the lists room to lay out their rows, so
 * findViewHolderForAdapterPosition and getChildAt find rows that a normal screen would leave out.
 */
@Config(qualifiers = "h4000dp")
public class PlayerActivityTest extends ServerTest {

    private String carl;
    private String postId;
    private Intent request;

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * tests tap them.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The thread screen of the first beam of Hall of Fame, opened from the home screen. */
    private UserCommentsActivity openFirstBeam() throws Exception {
        MainActivity main = home();
        RecyclerView list = homeList(main, HallOfFameFragment.class);
        // The beam is the row at adapter position 1, not 0; its filterLayer view opens the thread.
        UserCommentsActivity thread = open(UserCommentsActivity.class,
                tap(main, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filterLayer)));
        waitForText(thread, "Bob", true);   // its replies: the thread is loaded
        return thread;
    }

    /** Carl's beam with Bob's reply, seen by Ann. */
    private UserCommentsActivity carlsBeamForAnn() throws Exception {
        // carl keeps the value account returns, which later server calls pass as the acting user,
        // and postId keeps the id that upload returns.
        carl = account("Carl", false);
        postId = upload(carl, "caption", "hello").getString("id");
        // Bob replies to Carl's post through commentPostV3, so the thread shows one reply and
        // Bob's name.
        upload(account("Bob", false), "method", "commentPostV3", "post_id", postId, "caption", "answer");
        // Ann's account is made last, after both posts, and the thread is then opened.
        account("Ann", false);
        return openFirstBeam();
    }

    /** Taps the view that plays a beam: the player opens and the answer to its seen call arrives. */
    private PlayerActivity play(Activity from, View view) throws Exception {
        // The tap's intent is kept in request so the test can check its extras and return it
        // through receiveResult.
        request = tap(from, view);
        PlayerActivity player = open(PlayerActivity.class, request);
        settle(player);
        return player;
    }

    /** Likes the beam in the player until the server holds the like, then closes the player. */
    private Intent likeAndClose(PlayerActivity player, final Callable<JSONObject> beamOnServer) throws Exception {
        player.findViewById(R.id.ivLike).performClick();
        // The count changes on screen right away, before the server has answered.
        assertEquals("1 Likes", ((TextView) player.findViewById(R.id.tvLikeCount)).getText().toString());
        // Polls the server until the like and the view from this playback are both recorded;
        // beamOnServer is called twice on each poll.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return beamOnServer.call().getString("like_count").equals("1") && beamOnServer.call().getString("seen_count").equals("1");
            }
        });
        player.findViewById(R.id.btnClose).performClick();
        return shadowOf(player).getResultIntent();
    }

    @Test
    public void aBeamAndItsReplyPlayFromTheThread() throws Exception {
        UserCommentsActivity thread = carlsBeamForAnn();
        PlayerActivity player = play(thread, thread.findViewById(R.id.ivBeamThumbnail));
        // The extra key is spelled "mathodname" as the app writes it; the top beam uses postSeen,
        // a reply uses CommentSeen.
        assertEquals("postSeen", request.getStringExtra("mathodname"));
        // Handing the player's result back to the thread is what updates its counts to the text
        // awaited below.
        shadowOf(thread).receiveResult(request, Activity.RESULT_OK, likeAndClose(player, new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                return PlayerActivityTest.this.call(carl, "method", "getMyChannel").getJSONArray("posts").getJSONObject(0);
            }
        }));
        waitForText(thread, "1 Likes\n1 Replies\n1 Views", true);

        RecyclerView replies = (RecyclerView) thread.findViewById(R.id.recyclerView);
        // The reply is the row at adapter position 1 of the thread's list.
        UserCommentsActivity reply = open(UserCommentsActivity.class,
                tap(thread, replies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filterLayer)));
        waitForText(reply, "answer", true);
        player = play(reply, reply.findViewById(R.id.ivBeamThumbnail));
        assertEquals("CommentSeen", request.getStringExtra("mathodname"));
        likeAndClose(player, new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                // A reply's counts come from getCommentsByParentId, not from Carl's channel.
                return PlayerActivityTest.this.call(carl, "method", "getCommentsByParentId", "post_id", postId)
                        .getJSONArray("comments").getJSONObject(0);
            }
        });
    }

    @Test
    public void aChatMessagePlaysFromTheChat() throws Exception {
        account("Ann", false);
        // Ann's id is read from the stored "id" value right after her account is made, before
        // Bob's account is created.
        final String ann = Utils.getDatastring("id", "", context);
        final String bob = account("Bob", false);
        // Bob's beam has Ann's id as its privacy, and it is then looked for in Ann's chat.
        upload(bob, "privacy", ann, "caption", "hi Ann");
        // The login is back to Ann, since Bob's account was made after hers.
        loginAs("Ann@example.com", "secret");
        MainActivity main = home();
        main.findViewById(R.id.rel_chat).performClick();
        waitForText(main, "Bob", true);
        RecyclerView threads = (RecyclerView) main.findViewById(R.id.itemsRecyclerView);
        ChatActivity chat = open(ChatActivity.class, tap(main, threads.getChildAt(0).findViewById(R.id.chat_grid_item)));
        final RecyclerView messages = (RecyclerView) chat.findViewById(R.id.itemsRecyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return messages.getChildCount() == 2;   // Bob's message and the footer
            }
        });
        PlayerActivity player = play(chat, messages.getChildAt(0).findViewById(R.id.viewUser2).findViewById(R.id.filterLayer));
        Intent result = likeAndClose(player, new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                return PlayerActivityTest.this.call(bob, "method", "getVideoChatMessages", "friend_id", ann)
                        .getJSONArray("posts").getJSONObject(0);
            }
        });
        // The three extras are joined into one string, so a single assertion checks likeCount "1",
        // type "1" and position 0.
        assertEquals("1 1 0", result.getStringExtra("likeCount") + " " + result.getStringExtra("type") + " " + result.getIntExtra("position", -1));
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void aViewCountsOnceAndNotForTheOwner() throws Exception {
        UserCommentsActivity thread = carlsBeamForAnn();
        // Ann plays the beam twice, and seenCount stays "1" both times, so a second view by the
        // same user is not counted.
        for (int i = 0; i < 2; i++) {
            PlayerActivity player = play(thread, thread.findViewById(R.id.ivBeamThumbnail));
            player.findViewById(R.id.btnClose).performClick();
            assertEquals("1", shadowOf(player).getResultIntent().getStringExtra("seenCount"));
            shadowOf(thread).receiveResult(request, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        }
        // Carl, the owner, plays his own beam; both the result and the server must still show one
        // view.
        loginAs("Carl@example.com", "secret");
        thread = openFirstBeam();
        PlayerActivity player = play(thread, thread.findViewById(R.id.ivBeamThumbnail));
        player.findViewById(R.id.btnClose).performClick();
        assertEquals("1", shadowOf(player).getResultIntent().getStringExtra("seenCount"));
        assertEquals("1", call(carl, "method", "getMyChannel").getJSONArray("posts").getJSONObject(0).getString("seen_count"));
    }
}
