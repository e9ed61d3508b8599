/*
 * Tests the video chat screen end to end against the server replacement. chatWithBob builds the
 * shared state: two accounts, an optional friendship, one message from Bob to Ann, and the chat
 * opened from Ann's inbox, leaving main, screen, opened and messages set for the tests and
 * helpers. Robolectric only records started activities, so each test builds the started screen
 * from the recorded intent and hands its result back with receiveResult. The tests cover playing,
 * sending and deleting, delivery by broadcast after pause and resume, an offline message kept once
 * on reload, a refusal by the server and a chat with someone who is not a friend, each checked on
 * the server through direct calls.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.handler.BroadCastHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.views.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends ServerTest {

    private String ann, bob, annToken, bobToken;
    private Activity main;
    /**
     * The controller is kept so tests can pause and resume the chat.
     */
    private ActivityController<ChatActivity> screen;
    /**
     * The intent main started the chat with, needed to route the chat's result back to main.
     */
    private Intent opened;
    /**
     * The chat's message list, set by chatWithBob and read by recordAudio and the tests.
     */
    private RecyclerView messages;

    /** Ann (logged in) opens from her inbox the video message Bob (a friend, if friends) sent her. */
    private ChatActivity chatWithBob(boolean friends) throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        annToken = loginAs("ann@example.com", "secret");
        bobToken = tokenOf("bob@example.com", "secret");
        if (friends) {
            call(bobToken, "method", "sendRequest", "friend_id", ann);
            call(annToken, "method", "acceptRequest", "friend_id", bob);
        }
        // Setting privacy to Ann's id makes Bob's upload a message to her, and that message is the
        // one thread her inbox shows.
        upload(bobToken, "privacy", ann);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = home();
        main.findViewById(R.id.rel_chat).performClick();
        // Waits for the single inbox row and opens it; the chat is started for a result.
        row(waitForRows(main, R.id.itemsRecyclerView, 1), 0).findViewById(R.id.chat_grid_item).performClick();
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        ChatActivity chat = screen.get();
        // Two rows: Bob's message and a last row carrying the audio_beam and record_beam controls.
        messages = waitForRows(chat, R.id.itemsRecyclerView, 2);
        return chat;
    }

    /** Records an audio message with the recorder the chat opens; the file is the microphone's part. */
    private void recordAudio(ChatActivity chat) throws Exception {
        // The audio control sits on the last row, whatever the number of messages above it.
        row(messages, messages.getAdapter().getItemCount() - 1).findViewById(R.id.audio_beam).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity recorder = Robolectric.buildActivity(AudioRecodingActivity.class, started.intent).setup().get();
        // After the second click the recorder has a result intent whose BEAM_VIDEO_PATH extra
        // names the file.
        recorder.findViewById(R.id.btnRecordAudio).performClick();
        recorder.findViewById(R.id.btnRecordAudio).performClick();
        Intent result = shadowOf(recorder).getResultIntent();
        write(new File(result.getStringExtra(Constants.BEAM_VIDEO_PATH)));
        shadowOf(chat).receiveResult(started.intent, shadowOf(recorder).getResultCode(), result);
    }

    /**
     * The messages between the token's owner and friendId as the server holds them, used to check
     * each side separately.
     */
    private JSONArray messagesOf(String token, String friendId) throws Exception {
        return call(token, "method", "getVideoChatMessages", "friend_id", friendId).getJSONArray("posts");
    }

    @Test
    public void showsSendsPlaysAndDeletesMessagesWithAFriend() throws Exception {
        ChatActivity chat = chatWithBob(true);
        assertEquals("Bob Brown", chat.getTitle().toString());
        // The row shows the sender's first name, a More label and the age "now", in that order.
        assertEquals("Bob\nMore\nnow\n", texts(row(messages, 0)));

        // viewUser2 holds the other person's message, and tapping its filterLayer starts the
        // player.
        row(messages, 0).findViewById(R.id.viewUser2).findViewById(R.id.filterLayer).performClick();
        ShadowActivity.IntentForResult play = shadowOf(chat).getNextStartedActivityForResult();
        Activity player = Robolectric.buildActivity(PlayerActivity.class, play.intent).setup().get();
        assertTrue(texts(player.getWindow().getDecorView()).startsWith("Back\nBob Brown\n"));
        // Playing marks the message seen, so Bob's copy gets seen_by_receiver 1.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messagesOf(bobToken, ann).getJSONObject(0).getInt("seen_by_receiver") == 1;
            }
        });
        player.findViewById(R.id.btnClose).performClick();
        shadowOf(chat).receiveResult(play.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());

        // The sent audio gives Bob two messages and shows in row 1 as "You".
        recordAudio(chat);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messagesOf(bobToken, ann).length() == 2 && texts(row(messages, 1)).equals("You\nMore\nnow\n");
            }
        });
        JSONObject bobsThread = call(bobToken, "method", "getVideoChatThreads", "page_no", "1").getJSONArray("threads").getJSONObject(0);
        assertEquals(ann, bobsThread.getString("friend_id"));
        // Bob's thread with Ann counts one unseen message, the audio he has not played.
        assertEquals(1, bobsThread.getInt("unseen_counts"));

        // Delete for me on Bob's message hides it for Ann only: she keeps 1 message on the server,
        // Bob still has 2.
        assertNull(longPress(row(messages, 0).findViewById(R.id.viewUser2).findViewById(R.id.filterLayer)));   // not the player
        pick("Delete for me");
        waitForRows(chat, R.id.itemsRecyclerView, 2);
        assertEquals(1, messagesOf(annToken, bob).length());
        assertEquals(2, messagesOf(bobToken, ann).length());
        // Ann's own audio has moved to row 0 in viewUser1; deleting it leaves only the recorder
        // row.
        row(messages, 0).findViewById(R.id.viewUser1).findViewById(R.id.filterLayer).performLongClick();
        pick("Delete for me");
        waitForRows(chat, R.id.itemsRecyclerView, 1);
        assertEquals(0, messagesOf(annToken, bob).length());

        // The thread's thumbnail is visible before leaving and gone once the chat's result reaches
        // main, after both messages were deleted for Ann.
        RecyclerView threads = (RecyclerView) main.findViewById(R.id.itemsRecyclerView);
        assertEquals(View.VISIBLE, row(threads, 0).findViewById(R.id.ivMessageThumbnail).getVisibility());
        chat.onBackPressed();
        shadowOf(main).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        assertEquals(View.GONE, row(threads, 0).findViewById(R.id.ivMessageThumbnail).getVisibility());
    }

    /** The chat came back twice; the recorder hands it a video message by a broadcast, whose answer comes before its row. */
    @Test
    public void aVideoMessageIsSentOnceAndShownAsSent() throws Exception {
        ChatActivity chat = chatWithBob(true);
        // After the pause and resume cycles the record control starts the recorder, and the chat
        // pauses as it does when covered.
        screen.pause().resume().pause().resume();
        row(messages, 1).findViewById(R.id.record_beam).performClick();
        screen.pause();
        // The broadcast arrives while the chat is paused, carrying a posting model built on two
        // files written into the cache; idling the main looper delivers it.
        BroadCastHandler.sendChatMessageBroadcast(chat, ChatActivity.VIDEO_BEAM_REQUEST_CODE, AppUtils.putBeamPostingModel(new Intent(),
                "", "", write(new File(chat.getCacheDir(), "m.mp4")).getPath(), "00:02", Constants.BeamPostType.POST.getValue(), false,
                false, write(new File(chat.getCacheDir(), "m.jpg")).getPath(), null, null, "1", "recordingActivity", 0));
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        // Joins every thread named with the "upload-" prefix so background uploads are finished
        // before the rows are checked.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("upload-")) t.join();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(row(messages, 1)).equals("You\nMore\nnow\n");
            }
        });
        // Two messages on the server, Bob's and one video, show the repeated resumes sent it only
        // once.
        assertEquals(2, messagesOf(bobToken, ann).length());
    }

    /** A video recorded for Bob in My Corner opens the chat offline: it waits to be sent, once, though the chat is reloaded. */
    @Test
    public void aRecordedMessageWaitingToBeSentIsKeptOnceOnReload() throws Exception {
        ChatActivity chat = chatWithBob(true);
        // The same posting model the recorder produces, built on files written into the cache.
        Intent recorded = AppUtils.putBeamPostingModel(new Intent(), "", "", write(new File(chat.getCacheDir(), "m.mp4")).getPath(), "00:02",
                Constants.BeamPostType.POST.getValue(), false, false, write(new File(chat.getCacheDir(), "m.jpg")).getPath(), null, null, "1",
                "recordingActivity", 0);
        // inboxToFriend starts the chat from main; the controller is built but not set up, so the
        // network can be cut before onCreate runs.
        Utils.inboxToFriend(main, (BeamPostingModel) recorded.getSerializableExtra("beamPostingModel"), bob, "Bob Brown", "");
        ActivityController<ChatActivity> opening = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity());
        final ChatActivity sending = opening.get();
        // A null active network makes the device read as offline when the chat starts.
        shadowOf((ConnectivityManager) sending.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        opening.setup();
        // With no network the recorded message waits in the list as a third row.
        waitForRows(sending, R.id.itemsRecyclerView, 3);   // Bob's, mine and the recorder row
        // Reload refetches the messages; after the progress view hides, one extra second of looper
        // time lets delayed work run before the count is checked.
        sending.findViewById(R.id.iconReload).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sending.findViewById(R.id.progressView).getVisibility() == View.GONE;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still three rows, so the waiting message was not added a second time.
        assertEquals(3, ((RecyclerView) sending.findViewById(R.id.itemsRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aMessageTheServerRefusesIsTakenBackWithItsReason() throws Exception {
        final ChatActivity chat = chatWithBob(true);
        // Bob blocks Ann on the server only, so the chat still offers the recorder and the server
        // refuses the message.
        call(bobToken, "method", "blockUser", "blocked_user_id", ann);
        recordAudio(chat);
        waitForText(chat, "You can't send messages to this user", true);
        // The refused message is removed again, leaving Bob's message and the recorder row.
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    @Test
    public void withSomeoneNotAFriendTheRecorderIsNotOffered() throws Exception {
        ChatActivity chat = chatWithBob(false);
        while (shadowOf(chat).getNextStartedActivity() != null) ;
        // The loop above drained every activity started so far, so the final assertNull sees only
        // what this click would start.
        row(messages, 1).findViewById(R.id.record_beam).performClick();
        // Without a friendship the click shows a dialog starting with the notFriendsError text and
        // starts no activity.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith(chat.getString(R.string.notFriendsError)));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
