/*
 * Covers making beams and replies end to end on the test server: recording video or audio, picking
 * a gallery clip, sharing a file in, and editing a caption. Each case is driven through the
 * screens a user passes, ending at the upload or edit screen, and is checked in the JSON the
 * server returns afterwards. Uploads finish in the background, so the checks poll until the server
 * lists the result. The postId field links timeline, which posts Bob's beam, to replies, which
 * reads its comments; timeline must therefore run first in any test that uses them.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.MultiAutoCompleteTextView;
import android.widget.VideoView;

import com.brarenor.hydeparkcorner.BeamTest;
import com.brarenor.hydeparkcorner.Device;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.video_recorder_halper.VideoRecorder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beams and replies recorded, picked in the gallery and edited, through the upload screen. */
public class UploadBeamTest extends BeamTest {

    /**
     * Id of Bob's beam, set by timeline and read by replies; it is null until timeline has run.
     */
    private String postId;

    /** Bob: Ann's friend, or a celebrity she follows. */
    private String bob(boolean celeb) throws Exception {
        // Ann's fresh login replaces token, so every call after this one acts as Ann; the friend
        // request targets Bob's new user id.
        String bob = server.createUser("bob@example.com", "secret", "Bob Jones");
        server.setCeleb(bob, celeb);
        String bobToken = loginAs("bob@example.com", "secret");
        token = loginAs("ann@example.com", "secret");
        call(token, "method", "sendRequest", "friend_id", bob);
        // Only a non-celebrity accepts, which makes the two friends; a celebrity's request is left
        // unanswered.
        if (!celeb) call(bobToken, "method", "acceptRequest", "friend_id", ann);
        return bobToken;
    }

    /**
     * Waits until the user's corner holds exactly one beam, then returns it, since the upload may
     * land after the screen has moved on.
     */
    private JSONObject uploaded() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return myCorner().length() == 1;
            }
        });
        return myCorner().getJSONObject(0);
    }

    /**
     * The clip's length in whole seconds: Device.millis of the video link is divided by 1000 and
     * rounded, so 3,600 ms gives 4.
     */
    private static long seconds(JSONObject beam) throws Exception {
        return Math.round(Device.millis(beam.getString("video_link")) / 1000.0);
    }

    /**
     * Presses record, lets two seconds of main-looper time pass, then presses again to stop, which
     * gives a two-second clip; the screen the recorder opens next is returned for posting.
     */
    private Activity recordAudio(Activity from) throws Exception {
        Activity recorder = next(from);
        recorder.findViewById(R.id.btnRecordAudio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        recorder.findViewById(R.id.btnRecordAudio).performClick();
        return next(recorder);
    }

    @Test
    public void recordsAVideoBeamInMyCornerAndPostsIt() throws Exception {
        bob(false);
        MainActivity main = home();
        settle(main);
        main.findViewById(R.id.rel_corner).performClick();
        Activity corner = next(main);
        corner.findViewById(R.id.btnBeamNormal).performClick();
        Activity preview = record(next(corner), 2);
        preview.findViewById(R.id.tvNext).performClick();
        Activity upload = next(preview);
        MultiAutoCompleteTextView caption = (MultiAutoCompleteTextView) upload.findViewById(R.id.beamuploadeditetxt);
        caption.setText("At the #park with Bob Jones");
        // Simulates picking the first suggestion of the caption's autocomplete, which tags Bob;
        // the one tagged friend is asserted below.
        caption.getOnItemClickListener().onItemClick(null, null, 0, 0);
        upload.findViewById(R.id.img_thumb2).performClick();
        upload.findViewById(R.id.playimagebeam).performClick();
        Activity player = next(upload);
        // Calls the player's error listener directly, as if the clip could not be opened.
        shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // a clip the player can't open leaves no "Loading" over it
        upload.findViewById(R.id.lytWhoCanWatch).performClick();
        // Picks entry 1 of the who-can-watch sheet, which the privacy check below expects to be
        // FRIENDS.
        pickInSheet(1);
        ((CheckBox) upload.findViewById(R.id.chkAnnonymous)).setChecked(true);
        ((CheckBox) upload.findViewById(R.id.chkStopReplies)).setChecked(true);
        upload.findViewById(R.id.uploadbtn).performClick();

        until(next(upload), "At the #park with Bob Jones");
        JSONObject beam = uploaded();
        assertEquals("FRIENDS", beam.getString("privacy"));
        assertEquals("1", beam.getString("is_anonymous"));
        assertEquals("0", beam.getString("reply_count"));
        assertEquals(1, beam.getJSONArray("tag_friends").length());
        // The #park hashtag in the caption gives the beam a topic.
        assertFalse(beam.getString("topic_id").isEmpty());
        assertFalse(beam.getString("video_thumbnail_link").isEmpty());
        assertEquals(4, seconds(beam));
    }

    @Test
    public void recordsAnAudioBeamFromTheTimelineAndPostsIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_beam_audio).performClick();
        Activity upload = recordAudio(main);
        upload.findViewById(R.id.playimagebeam).performClick();
        assertTrue(next(upload) instanceof AudioPlayActivity);
        post(upload, "Morning song");
        ((UploadBeamActivity) upload).onDestroy();   // the finished screen goes before its delayed broadcast, as it may on a phone

        JSONObject beam = uploaded();
        assertEquals("1", beam.getString("isaudio"));
        // Two seconds, the time that passed between the record presses in recordAudio.
        assertEquals(2, seconds(beam));
        // The timeline then shows the new audio beam with its length, 00:02.
        until(main, "00:02");
    }

    @Test
    public void uploadsAVideoPickedInTheGallery() throws Exception {
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // A real clip is written to the cache and served for the gallery URI, so the app reads a
        // playable video through its content resolver.
        File clip = Device.clip(new File(context.getCacheDir(), "picked.mp4").getPath(), true);
        shadowOf(context.getContentResolver()).registerInputStream(picked, new FileInputStream(clip));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_beamGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery request as the picker would, with the chosen URI as the result's
        // data.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        post(next(main), "From my gallery");

        JSONObject beam = uploaded();
        assertEquals("From my gallery", beam.getString("caption"));
        assertFalse(beam.getString("video_thumbnail_link").isEmpty());
        assertEquals(2, seconds(beam));
    }

    /** Anonymous beams are limited (5 a day), normal ones are not; a recording under 3 seconds is made again. */
    @Test
    public void theAnonymousLimitAndATooShortRecording() throws Exception {
        // Five anonymous beams use up the day's allowance, so the next anonymous attempt is
        // refused.
        for (int i = 0; i < 5; i++) postAs(token, "is_anonymous", "1");
        Activity main = home();
        settle(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the home screen's permission request
        main.findViewById(R.id.home_Announmous).performClick();
        until(main, main.getString(R.string.anonymousError));
        // The refusal only shows the error; no recorder is opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.btnBeamNormal).performClick();
        Activity recorder = next(main);
        // One second is below the three-second minimum, so record gives back no preview.
        assertNull(record(recorder, 1));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(recorder.getString(R.string.this_video_is_too_short), shadowOf(alert).getMessage().toString());
        // Confirming the alert opens the recorder again for a new take.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next(recorder) instanceof VideoRecordingActivity);
    }

    /** A file shared to the app as a video that is none is refused with a message. */
    @Test
    public void aSharedFileThatIsNoVideoIsRefused() throws Exception {
        Uri shared = Uri.parse("content://media/external/video/media/8");
        // The URI serves plain text bytes, which cannot be read as a video.
        shadowOf(context.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream("not a video".getBytes()));
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, shared);
        Robolectric.buildActivity(SplashActivity.class, send).setup();
        assertEquals(context.getString(R.string.unable_to_process_this_request_please_try_later), ShadowToast.getTextOfLatestToast());
    }

    /** The camera is switched while recording: what was recorded before the switch is kept. */
    @Test
    public void switchingTheCameraWhileRecordingKeepsBothParts() throws Exception {
        final Activity recorder = Robolectric.buildActivity(VideoRecordingActivity.class).setup().get();
        final View button = recorder.findViewById(R.id.recorder_button_cam);
        // Starts recording; the button's tag turns to the pause tag once recording is under way,
        // which the poll below waits for.
        button.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.getString(R.string.tag_pause).equals(button.getTag());
            }
        });
        recorder.findViewById(R.id.btnSwitchCamera).performClick();
        // The recorder is read from the activity's private field, so its MediaRecorder can be
        // watched across the switch.
        final VideoRecorder camera = ReflectionHelpers.getField(recorder, "videoRecorder");
        // Waits until a MediaRecorder is in the recording state again, the one started after the
        // camera switch.
        until(new Callable<Boolean>() {
            public Boolean call() {
                MediaRecorder started = ReflectionHelpers.getField(camera, "mediaRecorder");
                return started != null && shadowOf(started).getState() == ShadowMediaRecorder.STATE_RECORDING;
            }
        });
        Activity preview = record(recorder, 0);
        BeamPostingModel model = (BeamPostingModel) preview.getIntent().getSerializableExtra("beamPostingModel");
        // The preview's clip rounds to 4 seconds, the time recorded before and after the switch
        // together.
        assertEquals(4, Math.round(Device.millis(model.getVideoPath()) / 1000.0));
    }

    /** Without storage to record to, the recorder does not show itself recording. */
    @Test
    public void recordingWithoutStorageDoesNotStart() throws Exception {
        // Storage is reported unmounted before the screen is built, so the recorder has nowhere to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        final Activity recorder = Robolectric.buildActivity(VideoRecordingActivity.class).setup().get();
        View button = recorder.findViewById(R.id.recorder_button_cam);
        button.performClick();
        final VideoRecorder camera = ReflectionHelpers.getField(recorder, "videoRecorder");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the recorder is no longer busy, so the tag check sees its settled
                // state.
                return !camera.isBusy();
            }
        });
        assertNotEquals(recorder.getString(R.string.tag_pause), button.getTag());
    }

    /** Bob's beam, shown in Ann's timeline and stories; the thread shows the replies and their count, as the server has them. */
    private Activity timeline() throws Exception {
        // Bob is made a celebrity, so his beam reaches Ann because she follows him.
        postId = postAs(bob(true), "caption", "Bob asks").getJSONObject("post").getString("id");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // filterLayer is the tappable layer of a beam row, so its presence shows the timeline has
        // loaded.
        untilView(main, R.id.filterLayer);
        return main;
    }

    /**
     * With a null thread only the server is checked; otherwise the thread must also show 1 Replies
     * and hold two rows, the beam followed by the reply.
     */
    private void replied(final Activity thread) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return replies().getJSONArray("comments").length() == 1 && (thread == null
                        || texts(thread.getWindow().getDecorView()).contains("1 Replies")
                        && find(thread.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 2);
            }
        });
        assertEquals("1", replies().getJSONObject("post").getString("comment_count"));
    }

    private JSONObject replies() throws Exception {
        return call(token, "method", "getCommentsByParentId", "post_id", postId, "parent_comment_id", "-1");
    }

    /** The reply is recorded again (retake): it stays an anonymous reply to the same beam. */
    @Test
    public void repliesInTheThreadWithAnAnonymousVideoRecordedAgain() throws Exception {
        Activity main = timeline();
        main.findViewById(R.id.filterLayer).performClick();
        Activity thread = next(main);
        until(thread, "Bob asks");
        thread.findViewById(R.id.home_Announmous).performClick();
        Activity preview = record(next(thread), 2);
        // Going back from the preview reopens the recorder, and the second take replaces the
        // first.
        preview.findViewById(R.id.ivBack).performClick();
        preview = record(next(preview), 2);
        preview.findViewById(R.id.tvNext).performClick();
        post(next(preview), "My answer");
        // Joins every thread whose name starts with upload-, so the upload is done before the main
        // looper is idled.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("upload-")) t.join();
        shadowOf(Looper.getMainLooper()).idle();   // the answer comes before the row the upload screen's broadcast adds

        replied(thread);
        // Row 1 is the reply, shown as anonymous, with its length, its age and a More entry.
        assertEquals("00:04\nanonymous\nnow\nMore\n", texts(row(find(thread.getWindow().getDecorView(), RecyclerView.class), 1)));
        assertEquals("1", replies().getJSONArray("comments").getJSONObject(0).getString("is_anonymous"));
    }

    @Test
    public void repliesToAStoryWithAudio() throws Exception {
        Activity main = timeline();
        main.findViewById(R.id.parent_view).performClick();
        Activity story = next(main);
        story.findViewById(R.id.home_beam_audio).performClick();
        post(recordAudio(story), "My answer");

        replied(null);
        assertEquals("1", replies().getJSONArray("comments").getJSONObject(0).getString("isaudio"));
    }

    /**
     * Picks the sheet entry that starts editing; the edit screen must be started for result with
     * request code 12, and the new caption is then posted from it.
     */
    private Activity edit(Activity from, int entry, String caption) throws Exception {
        pickInSheet(entry);
        assertEquals(12, shadowOf(from).peekNextStartedActivityForResult().requestCode);
        final Activity edit = next(from);
        post(edit, caption);
        return edit;
    }

    /**
     * Polls until the screen is finishing, which is how a successful edit shows.
     */
    private void finished(final Activity screen) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void editsABeamInMyCorner() throws Exception {
        postAs(token, "caption", "First words");
        Activity corner = Robolectric.buildActivity(MyCornerActivity.class).setup().get();
        until(corner, "First words");
        corner.findViewById(R.id.menu).performClick();
        // Entry 3 of the corner's menu sheet starts the edit; in a reply's thread the same action
        // is entry 5.
        finished(edit(corner, 3, "Better words"));
        until(corner, "Better words");
        assertEquals("Better words", myCorner().getJSONObject(0).getString("caption"));
    }

    /** A reply is edited in its own thread, which then reloads; an edit the server does not answer leaves the screen open. */
    @Test
    public void editsAReplyInItsThread() throws Exception {
        postAs(token, "caption", "Question");
        // A reply to post id 1, taken here as the beam just posted, so the beam has one reply to
        // open.
        postAs(token, "method", "commentPostV3", "post_id", "1", "caption", "Answr");
        Activity corner = Robolectric.buildActivity(MyCornerActivity.class).setup().get();
        until(corner, "Question");
        corner.findViewById(R.id.filterLayer).performClick();
        Activity postThread = next(corner);
        until(postThread, "1 Replies");
        // Scrolls the reply into view, so its row's filterLayer exists and can be tapped.
        find(postThread.getWindow().getDecorView(), RecyclerView.class).scrollToPosition(1);
        untilView(postThread, R.id.filterLayer);
        postThread.findViewById(R.id.filterLayer).performClick();
        Activity thread = next(postThread);
        until(thread, "Answr");
        thread.findViewById(R.id.menu).performClick();
        finished(edit(thread, 5, "Answer"));
        // The edit screen's result is given back as cancelled, yet the thread is still expected to
        // reload and show the new caption.
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        until(thread, "Answer");

        // From here on the app calls a server address that does not answer, so the next edit
        // fails.
        serverAt("http://127.0.0.1:1/api/page.php");
        thread.findViewById(R.id.menu).performClick();
        Activity edit = edit(thread, 5, "Answer!");
        // The failure message shows and the edit screen stays open for another try.
        until(edit, edit.getString(R.string.call_fail_error));
        assertFalse(edit.isFinishing());
    }
}
