package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class MyCornerTest extends ServerTest {

    private String ann;
    private String token;
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void openTheAppAsAnn() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        token = loginAs("ann@example.com", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** My Corner from the drawer, once it shows that many items (the header and the beams). */
    private Activity openCorner(int items) throws Exception {
        main.get().findViewById(R.id.rel_corner).performClick();
        Activity corner = next(main.get());
        list = (RecyclerView) corner.findViewById(R.id.recyclerView);
        waitForItems(items);
        return corner;
    }

    private void waitForItems(final int items) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == items && list.getChildCount() == items;
            }
        });
    }

    private void menu(int position) {
        list.getChildAt(position).findViewById(R.id.menu).performClick();
    }

    private void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_UP ? 1000 : 50));
    }

    private String profile(String key) throws Exception {
        return call(token, "method", "getProfile").getJSONObject("profile").getString(key);
    }

    private String firstCaption() throws Exception {
        return call(token, "method", "getMyChannel").getJSONArray("posts").getJSONObject(0).getString("caption");
    }

    @Test
    public void listsMyBeamsWithCountersAndKeepsADraggedBeamInItsPlace() throws Exception {
        String bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        call(token, "method", "sendRequest", "friend_id", bob);
        call(tokenOf("bob@example.com", "secret"), "method", "acceptRequest", "friend_id", ann);
        for (String caption : new String[]{"one", "two", "three"}) {
            upload(token, "caption", caption);
        }
        Activity corner = openCorner(4);
        assertEquals("1\n3\n0\n", texts(list.getChildAt(0)));
        assertTrue(texts(list).matches("(?s).*three.*two.*one.*"));

        View last = list.getChildAt(3);
        int target = list.getChildAt(1).getTop() - 100;
        touch(MotionEvent.ACTION_DOWN, last.getTop() + 10);
        last.findViewById(R.id.filterLayer).performLongClick();
        for (int y = last.getTop() + 10; y > target; y -= 50) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, target);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return firstCaption().equals("one");
            }
        });
        corner.finish();
        corner = openCorner(4);
        assertTrue(texts(list).matches("(?s).*one.*three.*two.*"));

        list.getChildAt(0).findViewById(R.id.lytFriendsContainer).performClick();
        Intent friends = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyFriendsTabActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(ann, friends.getStringExtra("id"));
        corner.getWindow().getDecorView().findViewWithTag(Config.LAYOUT_VIEW_TYPE).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void changesMyPictureFromTheGalleryAndMyCoverFromTheCamera() throws Exception {
        Activity corner = openCorner(1);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(corner.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        list.getChildAt(0).findViewById(R.id.tvEditPic).performClick();
        pick("From Gallery");
        shadowOf(corner).receiveResult(shadowOf(corner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !profile("profile_link").isEmpty();
            }
        });
        assertEquals(profile("profile_link"), Utils.getDatastring("profilepic", "", context));

        list.getChildAt(0).findViewById(R.id.btnEditCoverImage).performClick();
        pick("From Camera");
        shadowOf(corner).receiveResult(shadowOf(corner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !profile("cover_link").isEmpty();
            }
        });

        corner.finish();
        main.pause().resume();
        final ImageView drawerPicture = (ImageView) main.get().findViewById(R.id.ivProfilePic);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(drawerPicture.getDrawable()).getCreatedFromResId() != R.drawable.ic_user_place_holder;
            }
        });
        assertFalse(Utils.getDataBoolean("profile_image_changed", true, context));
    }

    @Test
    public void myBeamsMenuSharesRebeamsSavesAndArchives() throws Exception {
        String link = upload(token, "caption", "one").getJSONObject("post").getString("beam_share_url");
        Activity corner = openCorner(2);
        menu(1);
        pick("Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menu(1);
        pick("Rebeam");
        waitForText(corner, "Beam posted to your corner");
        waitForItems(3);
        assertFalse(texts(corner.getWindow().getDecorView()).contains("Request failed"));

        menu(1);
        pick("Save Beam to Gallery");
        waitForText(corner, "Beam saved to gallery");

        menu(2);
        pick("Archive Beam");
        waitForItems(2);
        assertEquals(1, call(token, "method", "getMyBeams").getJSONArray("beams").length());
    }

    @Test
    public void failedAnswersLeaveMyCornerAsItWas() throws Exception {
        String id = upload(token, "caption", "one").getJSONObject("post").getString("id");
        Activity corner = openCorner(2);
        call(token, "method", "deletePost", "post_id", id);
        call(token, "method", "deletePost", "post_id", id);
        menu(1);
        pick("Archive Beam");
        waitForText(corner, "This beam is no longer available");
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.tvEditPic).performClick();
        pick("From Gallery");
        shadowOf(corner).receiveResult(shadowOf(corner).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitForText(corner, "Request failed. Please try again.");
        assertEquals("", profile("profile_link"));
    }
}
