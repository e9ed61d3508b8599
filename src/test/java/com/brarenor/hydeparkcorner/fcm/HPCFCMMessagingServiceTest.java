/*
 * End-to-end tests of push handling, with the test server standing in for FCM. The app registers
 * Ann's device, and the server queues pushes for her instead of sending them. deliverPush hands
 * the single queued push to a freshly created HPCFCMMessagingService. The tests then inspect the
 * last system notification and the intent its tap would start. annAndBob must run first because it
 * fills the id and token fields, and waitForAnnsDevice must succeed before any push is expected.
 */
package com.brarenor.hydeparkcorner.fcm;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FollowerUsersActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HPCFCMMessagingServiceTest extends ServerTest {

    /**
     * ann and bob are server user ids; annToken and bobToken are session tokens used for server
     * calls on their behalf.
     */
    private String ann, bob, annToken, bobToken;

    private void annAndBob() throws Exception {
        ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        // Ann's token comes from loginAs, Bob's only from tokenOf; the assertions treat the
        // running app as Ann, the one who receives pushes.
        annToken = loginAs("ann@example.com", "secret");
        bobToken = tokenOf("bob@example.com", "secret");
    }

    private void waitForAnnsDevice() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Device registration happens asynchronously after the home screen starts, so the
                // test polls until the server lists a device for Ann.
                return !server.deviceOf(ann).isEmpty();
            }
        });
    }

    /** Plays FCM: hands what the server pushed to Ann's registered device to the app's push service. */
    private void deliverPush() {
        List<Map<String, String>> pushes = server.takePushes(ann);
        // Exactly one push is expected per action, so a duplicate or missing push fails here
        // rather than later.
        assertEquals(1, pushes.size());
        // A new service instance is created for each push, and onMessageReceived is called
        // directly with the server's map as the message data.
        Robolectric.buildService(HPCFCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(pushes.get(0)));
    }

    /** The system notification shown last, and the screen its tap opens. */
    private Notification shown() {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Takes the most recently posted notification; if none was posted, all.get(-1) throws
        // IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    private Intent tapped() {
        // contentIntent is a PendingIntent, and its shadow exposes the wrapped intent without
        // sending it.
        return shadowOf(shown().contentIntent).getSavedIntent();
    }

    @Test
    public void registersTheDeviceAndShowsPushedMessagesInTheOpenApp() throws Exception {
        annAndBob();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = app.get();
        // The home asks for a permission at startup; Robolectric shows no prompt, so the test
        // grants it and delivers the grant to onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForAnnsDevice();
        main.findViewById(R.id.rel_chat).performClick();
        // Waiting for the empty-inbox invitation means the chat list is showing before the first
        // push arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.rlFindFriends) != null && main.findViewById(R.id.rlFindFriends).isShown();
            }
        });

        // A beam uploaded with privacy set to Ann goes to her as a private message, which the
        // notification text and the chat target below confirm.
        upload(bobToken, "privacy", ann);
        deliverPush();
        // The open inbox is updated from the push alone: Bob's thread appears with count 1 and the
        // badge reads 1.
        assertEquals("Bob Brown\n1\n", texts(row((RecyclerView) main.findViewById(R.id.itemsRecyclerView), 0)));
        assertEquals("1", ((TextView) main.findViewById(R.id.notification_area)).getText().toString());
        Notification notification = shown();
        assertEquals("Bob Brown sent you a beam", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ChatActivity.class.getName(), tapped().getComponent().getClassName());
        assertEquals(bob, tapped().getStringExtra(Constants.CHAT_FRIEND_ID));

        // Pausing and stopping the home takes it out of the foreground before the chat is opened
        // from the notification's intent.
        app.pause().stop();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tapped()).setup().get();
        RecyclerView messages = waitForRows(chat, R.id.itemsRecyclerView, 2);
        upload(bobToken, "privacy", ann);
        deliverPush();
        // The second push adds a row to the open chat.
        waitForRows(chat, R.id.itemsRecyclerView, 3);
        assertEquals("Bob\nMore\nnow\n", texts(row(messages, 1)));
        // assertSame shows that no new notification was posted while that chat was open; the last
        // one is still the first push's.
        assertSame(notification, shown());
    }

    @Test
    public void pushesReachTheRegisteredDeviceAndOpenWhatTheyAreAbout() throws Exception {
        annAndBob();
        String beam = upload(annToken).getString("id");
        // The permission is granted up front here, so no request has to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The home is fully destroyed right after startup, and the device registration it began is
        // still awaited afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        waitForAnnsDevice();
        // A like on Ann's beam yields a push whose tap opens the thread for that beam, carried as
        // a CommentHeader extra.
        call(bobToken, "method", "likePost", "post_id", beam);
        deliverPush();
        assertEquals(UserCommentsActivity.class.getName(), tapped().getComponent().getClassName());
        assertEquals(beam, ((CommentHeader) tapped().getSerializableExtra("commentHeader")).getPostid());
        assertTrue(tapped().getBooleanExtra("is_app_running", false));

        // A friend request yields a push whose tap opens the sender's profile, with Bob's id in
        // the "id" extra.
        call(bobToken, "method", "sendRequest", "friend_id", ann);
        deliverPush();
        assertEquals(FriendsProfileActivity.class.getName(), tapped().getComponent().getClassName());
        assertEquals(bob, tapped().getStringExtra("id"));
        // a follower pushed while the home is open is kept in my followers list, whose button befriends him
        server.setCeleb(ann, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        String cid = server.createUser("cid@example.com", "secret", "Cid Clark");
        call(tokenOf("cid@example.com", "secret"), "method", "sendRequest", "friend_id", ann);
        deliverPush();
        Activity followers = Robolectric.buildActivity(FollowerUsersActivity.class, new Intent(context, FollowerUsersActivity.class)
                .putExtra("id", ann).putExtra("name", "Ann Smith")).setup().get();
        // The status button in Cid's row offers Add Friend, and the server then reports the
        // relation as PENDING.
        inRow(followers, "Cid Clark", R.id.freinds_status).performClick();
        pick("Add Friend");
        settle(followers);
        assertEquals("PENDING", call(annToken, "method", "getUserChannelById", "user_id", cid).getString("state"));
    }

    /** A reply's push carries the reply: it is shown, and listed at once on the open home screen. */
    @Test
    public void aReplyIsShownAndListed() throws Exception {
        annAndBob();
        String beam = upload(annToken).getString("id");
        // Bob's like is made before the home opens, so the notification list already holds one
        // entry when it is shown.
        call(bobToken, "method", "likePost", "post_id", beam);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAnnsDevice();
        main.findViewById(R.id.rel_notification).performClick();
        waitForRows(main, R.id.listView, 1);
        // Settling lets the first list load finish, so the later count reflects only what the push
        // added.
        settle(main);
        upload(bobToken, "method", "commentPostV3", "post_id", beam);
        deliverPush();
        assertEquals("Bob Brown replied to your beam", shown().extras.getString(Notification.EXTRA_TEXT));
        // The reply push is added to the stored notification list at once, giving two entries
        // without a refetch.
        assertEquals(2, MainStorageUtil.getInstance().getNotificationsList().size());
    }
}
