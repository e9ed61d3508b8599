/*
 * Tests My Corner, the logged-in user's own channel, against the test server. Setup creates and
 * logs in Ann, grants camera and storage permissions, and keeps a MainActivity controller so tests
 * can pause and resume the home screen. openCorner opens the corner from the drawer and waits for
 * an exact number of items, the header plus one per beam; click, answer and touch then work on
 * that list and activity. Each result is confirmed through server calls such as getProfile or
 * getMyChannel.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a screen 1200dp high, so rows can be located by their position.
 */
@Config(qualifiers = "h1200dp")
public class MyCornerTest extends ServerTest {

    private String ann;
    private String token;
    private ActivityController<MainActivity> main;
    private Activity corner;
    private RecyclerView list;

    @Before
    public void logInAsAnn() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        token = loginAs("ann@example.com", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept, not just the activity, so the picture test can pause and resume
        // the home screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** My Corner from the drawer, once it shows that many items (the header and the beams). */
    private void openCorner(int items) throws Exception {
        main.get().findViewById(R.id.rel_corner).performClick();
        corner = next(main.get());
        list = (RecyclerView) corner.findViewById(R.id.recyclerView);
        waitForItems(items);
    }

    private void waitForItems(final int items) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count and the child count must both equal the target, so the data
                // has arrived and every item is laid out.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == items && list.getChildCount() == items;
            }
        });
    }

    private void click(int position, int id) {
        list.getChildAt(position).findViewById(id).performClick();
    }

    /** Answers the activity the screen started for a result. */
    private void answer(Intent data) {
        // This must follow the action that started the activity for a result; the RESULT_OK answer
        // goes back to the corner with the given data.
        shadowOf(corner).receiveResult(shadowOf(corner).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        // The event is at x 100 and the given y with no meta state, and the down and event times
        // are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        // After the finger lifts the looper runs for 1000 ms so the drop can finish; other steps
        // get 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_UP ? 1000 : 50));
    }

    private String mine(String method, String list, String key) throws Exception {
        return call(token, "method", method).getJSONArray(list).getJSONObject(0).getString(key);
    }

    private String profile(String key) throws Exception {
        return call(token, "method", "getProfile").getJSONObject("profile").getString(key);
    }

    @Test
    public void listsMyBeamsWithCountersAndKeepsADraggedBeamInItsPlace() throws Exception {
        String bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        call(token, "method", "sendRequest", "friend_id", bob);
        call(tokenOf("bob@example.com", "secret"), "method", "acceptRequest", "friend_id", ann);
        for (String caption : new String[]{"one", "two", "three"}) {
            upload(token, "caption", caption);
        }
        openCorner(4);
        // The header's counters read 1 (Ann's friend Bob), then 3 (her beams), then 0.
        assertEquals("Edit\n1\n3\n0\n", texts(list.getChildAt(0)));
        // Beams are listed newest first: three, two, one.
        assertTrue(texts(list).matches("(?s).*three.*two.*one.*"));

        View last = list.getChildAt(3);
        // The drop point is 100 px above the first beam's row, so the last beam ends up first.
        int top = list.getChildAt(1).getTop() - 100;
        // The press, the long press on the beam's layer and the 50 px moves upward make up the
        // drag; the long press is what starts it.
        touch(MotionEvent.ACTION_DOWN, last.getTop() + 10);
        last.findViewById(R.id.filterLayer).performLongClick();
        for (int y = last.getTop() + 10; y > top; y -= 50) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, top);
        // The server's first post becoming "one" shows the new order was saved.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return mine("getMyChannel", "posts", "caption").equals("one");
            }
        });
        corner.finish();
        // Opening the corner again shows the saved order rather than what is still on screen.
        openCorner(4);
        assertTrue(texts(list).matches("(?s).*one.*three.*two.*"));

        click(0, R.id.lytFriendsContainer);
        Intent friends = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyFriendsTabActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(ann, friends.getStringExtra("id"));
    }

    @Test
    public void changesMyPictureFromTheGalleryAndMyCoverFromTheCameraThenRemovesMyPicture() throws Exception {
        openCorner(1);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked URI is given three bytes, so the app can read a file from the gallery result.
        shadowOf(corner.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        click(0, R.id.tvEditPic);
        pick("From Gallery");
        answer(new Intent().setData(picture));
        click(0, R.id.btnEditCoverImage);
        pick("From Camera");
        // The camera result carries an 8x8 bitmap in the "data" extra.
        answer(new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !profile("profile_link").isEmpty() && !profile("cover_link").isEmpty();
            }
        });
        // The locally stored "profilepic" must match the link the server now holds.
        assertEquals(profile("profile_link"), Utils.getDatastring("profilepic", "", context));

        corner.finish();
        // Pausing and resuming the home screen makes its drawer show the new picture, or the
        // placeholder after removal.
        main.pause().resume();
        waitForPicture(main.get().getWindow().getDecorView(), false);

        openCorner(1);
        waitForPicture(list, false);
        click(0, R.id.tvEditPic);
        pick("Remove Photo");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return profile("profile_link").isEmpty();
            }
        });
        waitForPicture(list, true);
        corner.finish();
        main.pause().resume();
        waitForPicture(main.get().getWindow().getDecorView(), true);
    }

    /** Waits until the profile picture in the view shows the default one (no picture), or another. */
    private void waitForPicture(final View in, final boolean isDefault) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A picture counts as the default when its drawable came from the placeholder
                // resource.
                return (shadowOf(((ImageView) in.findViewById(R.id.ivProfilePic)).getDrawable()).getCreatedFromResId() == R.drawable.ic_user_place_holder) == isDefault;
            }
        });
    }

    @Test
    public void myBeamsMenuSharesRebeamsSavesAndArchives() throws Exception {
        String link = upload(token, "caption", "one").getString("beam_share_url");
        openCorner(2);
        click(1, R.id.menu);
        pick("Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share chooser wraps the real intent in EXTRA_INTENT, and its text is the beam's
        // share URL.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(1, R.id.menu);
        pick("Rebeam");
        waitForText(corner, "Beam posted to your corner", true);
        // Rebeaming adds a beam to the corner, so the list grows to three items and shows no
        // request failure.
        waitForItems(3);
        assertFalse(texts(corner.getWindow().getDecorView()).contains("Request failed"));

        click(1, R.id.menu);
        pick("Save Beam to Gallery");
        waitForText(corner, "Beam saved to gallery", true);

        click(2, R.id.menu);
        pick("Archive Beam");
        // Archiving the item in position 2 leaves 2 items, and the server's first beam is still
        // "one".
        waitForItems(2);
        assertEquals("one", mine("getMyBeams", "beams", "caption"));
    }

    @Test
    public void aTurnedCornerKeepsOneList() throws Exception {
        ActivityController<MyCornerActivity> turned = Robolectric.buildActivity(MyCornerActivity.class).setup().recreate();
        // A recreated corner must hold exactly one child in its container.
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fl_my_corner)).getChildCount());
        settle(turned.get());
    }

    @Test
    public void failedAnswersLeaveMyCornerAsItWas() throws Exception {
        String id = upload(token, "caption", "one").getString("id");
        openCorner(2);
        // The beam is deleted on the server while the screen still shows it, so the archive
        // request below fails.
        call(token, "method", "deletePost", "post_id", id);
        call(token, "method", "deletePost", "post_id", id);
        click(1, R.id.menu);
        pick("Archive Beam");
        waitForText(corner, "This beam is no longer available", true);
        // The failure message shows while the list keeps its 2 items.
        assertEquals(2, list.getAdapter().getItemCount());

        click(0, R.id.tvEditPic);
        pick("From Gallery");
        // A gallery answer without data makes the upload fail, so the profile link stays empty.
        answer(new Intent());
        waitForText(corner, "Request failed. Please try again.", true);
        assertEquals("", profile("profile_link"));
    }
}
