package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;

import com.brarenor.hydeparkcorner.BeamTest;
import com.brarenor.hydeparkcorner.Device;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordBeamTest extends BeamTest {

    private void showsOnScreen(final Activity screen, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                later();
                return texts(screen.getWindow().getDecorView()).contains(text);
            }
        });
    }

    private JSONObject uploaded() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return myCorner().length() == 1;
            }
        });
        return myCorner().getJSONObject(0);
    }

    @Test
    public void recordsAVideoBeamInMyCornerAndPostsIt() throws Exception {
        befriendBob();
        Activity corner = Robolectric.buildActivity(MyCornerActivity.class).setup().get();
        corner.findViewById(R.id.btnBeamNormal).performClick();
        Activity preview = record(next(corner), 2);
        preview.findViewById(R.id.tvNext).performClick();
        Activity upload = next(preview);
        MultiAutoCompleteTextView caption = (MultiAutoCompleteTextView) upload.findViewById(R.id.beamuploadeditetxt);
        caption.setText("Speaking at the #park with Bob Jones");
        caption.getOnItemClickListener().onItemClick(null, null, 0, 0);
        upload.findViewById(R.id.img_thumb2).performClick();
        upload.findViewById(R.id.lytWhoCanWatch).performClick();
        pick(1);
        ((CheckBox) upload.findViewById(R.id.chkAnnonymous)).setChecked(true);
        ((CheckBox) upload.findViewById(R.id.chkStopReplies)).setChecked(true);
        upload.findViewById(R.id.uploadbtn).performClick();

        showsOnScreen(next(upload), "Speaking at the #park with Bob Jones");
        JSONObject beam = uploaded();
        assertEquals("FRIENDS", beam.getString("privacy"));
        assertEquals("1", beam.getString("is_anonymous"));
        assertEquals("0", beam.getString("reply_count"));
        assertEquals(1, beam.getJSONArray("tag_friends").length());
        assertFalse(beam.getString("topic_id").isEmpty());
        assertEquals(4, Math.round(Device.millis(beam.getString("video_link")) / 1000.0));
        assertFalse(beam.getString("video_thumbnail_link").isEmpty());
    }

    @Test
    public void recordsAnAudioBeamFromTheTimelineAndPostsIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_beam_audio).performClick();
        Activity recorder = next(main);
        recorder.findViewById(R.id.btnRecordAudio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        recorder.findViewById(R.id.btnRecordAudio).performClick();
        Activity upload = next(recorder);
        upload.findViewById(R.id.playimagebeam).performClick();
        assertTrue(next(upload) instanceof AudioPlayActivity);
        ((EditText) upload.findViewById(R.id.beamuploadeditetxt)).setText("Morning song");
        upload.findViewById(R.id.uploadbtn).performClick();

        JSONObject beam = uploaded();
        assertEquals("1", beam.getString("isaudio"));
        assertEquals(2, Math.round(Device.millis(beam.getString("video_link")) / 1000.0));
        showsOnScreen(Robolectric.buildActivity(MainActivity.class).setup().get(), "00:02");
    }

    @Test
    public void uploadsAVideoPickedInTheGallery() throws Exception {
        Uri picked = Uri.parse("content://media/external/video/media/7");
        File clip = Device.clip(new File(context.getCacheDir(), "picked.mp4").getPath(), true);
        shadowOf(context.getContentResolver()).registerInputStream(picked, new FileInputStream(clip));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_beamGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Activity upload = next(main);
        ((EditText) upload.findViewById(R.id.beamuploadeditetxt)).setText("From my gallery");
        upload.findViewById(R.id.uploadbtn).performClick();

        JSONObject beam = uploaded();
        assertEquals("From my gallery", beam.getString("caption"));
        assertEquals(2, Math.round(Device.millis(beam.getString("video_link")) / 1000.0));
        assertFalse(beam.getString("video_thumbnail_link").isEmpty());
    }

    /** Anonymous beams are limited (5 a day); normal ones are not. A recording under 3 seconds is recorded again. */
    @Test
    public void theAnonymousLimitAndATooShortRecording() throws Exception {
        for (int i = 0; i < 5; i++) postAs(token, "Secret " + i, true);
        final Activity corner = Robolectric.buildActivity(MyCornerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MainStorageUtil.getInstance().getMyCornerData() != null;
            }
        });
        corner.findViewById(R.id.home_Announmous).performClick();
        showsOnScreen(corner, corner.getString(R.string.anonymousError));
        assertNull(shadowOf((android.app.Application) context).getNextStartedActivity());

        corner.findViewById(R.id.btnBeamNormal).performClick();
        Activity recorder = next(corner);
        assertNull(record(recorder, 1));
        assertEquals(recorder.getString(R.string.this_video_is_too_short),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next(recorder) instanceof VideoRecordingActivity);
    }
}
