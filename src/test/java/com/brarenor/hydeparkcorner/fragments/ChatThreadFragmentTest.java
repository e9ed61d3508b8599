/*
 * Tests of the chat inbox reached from the drawer: thread listing and search, deletion through a
 * long-press sheet, paging after a failed page, and starting a new chat. Threads appear newest
 * first. A delete or page load is made to fail by pointing serverAt at an unreachable port, and
 * the real address is restored afterwards. inbox() starts the home, opens the chat section and
 * waits for either a given number of rows or the empty-state view. It stores the activity in main,
 * which every later step reads, so it must run first.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.PopularFriendsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatThreadFragmentTest extends ServerTest {

    /**
     * Set only by inbox, and read by the tests and by inbox's own polling callback.
     */
    private Activity main;

    /** The inbox from the drawer, once it shows that many threads (none: the invitation to start one). */
    private RecyclerView inbox(int threads) throws Exception {
        main = home();
        main.findViewById(R.id.rel_chat).performClick();
        // With no threads the list is replaced by the find-friends invitation, so this path waits
        // for that view and returns null.
        if (threads > 0) return waitForRows(main, R.id.itemsRecyclerView, threads);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.rlFindFriends) != null && main.findViewById(R.id.rlFindFriends).isShown();
            }
        });
        return null;
    }

    @Test
    public void listsSearchesAndDeletesMyChatThreads() throws Exception {
        String ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        server.createUser("bob@example.com", "secret", "Bob Brown");
        server.createUser("cat@example.com", "secret", "Cat Green");
        String annToken = loginAs("ann@example.com", "secret");
        upload(tokenOf("bob@example.com", "secret"), "privacy", ann);
        upload(tokenOf("cat@example.com", "secret"), "privacy", ann);
        RecyclerView threads = inbox(2);
        // Cat's beam was sent after Bob's and is listed first; each row shows one unread beam.
        assertEquals("Cat Green\n1\n", texts(row(threads, 0)));
        assertEquals("Bob Brown\n1\n", texts(row(threads, 1)));

        // The count is asserted right after setText with no wait, so filtering happens locally on
        // text change.
        main.findViewById(R.id.searchButton).performClick();
        ((EditText) main.findViewById(R.id.freinds_searchbar)).setText("bob");
        assertEquals(1, threads.getAdapter().getItemCount());
        assertEquals("Bob Brown\n1\n", texts(row(threads, 0)));

        serverAt("http://127.0.0.1:1/");   // the delete can't reach the server: the thread stays
        // The failed delete is settled before the address is restored, so the row must still be
        // there afterwards.
        row(threads, 0).findViewById(R.id.chat_grid_item).performLongClick();
        pick("Delete Conversation");
        settle(main);
        serverAt(server.url());
        assertEquals("Bob Brown\n1\n", texts(row(threads, 0)));
        assertNull(longPress(row(threads, 0).findViewById(R.id.chat_grid_item)));   // the sheet, not the chat
        pick("Delete Conversation");
        // With "bob" still typed, a successful delete leaves the filtered list empty.
        waitForRows(main, R.id.itemsRecyclerView, 0);
        ((EditText) main.findViewById(R.id.freinds_searchbar)).setText("");
        // Clearing the search brings back the unfiltered list, where only Cat's thread remains.
        threads = waitForRows(main, R.id.itemsRecyclerView, 1);
        assertEquals("Cat Green\n1\n", texts(row(threads, 0)));
        // The server confirms that one thread is left after the delete.
        assertEquals(1, call(annToken, "method", "getVideoChatThreads", "page_no", "1").getJSONArray("threads").length());
    }

    @Test
    public void pagesOnAfterAFailedPageAndWhileSearching() throws Exception {
        String ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        // Eleven strangers each send Ann a private beam, making eleven threads; the first page
        // shows ten.
        for (String stranger : strangers(11)) upload(stranger, "privacy", ann);
        loginAs("ann@example.com", "secret");
        RecyclerView threads = inbox(10);
        serverAt("http://127.0.0.1:1/");   // page 2 can't be had
        // Binding row 9, the last loaded row, triggers the request for page 2, which fails here;
        // settle lets that failure finish.
        row(threads, 9);
        settle(main);
        serverAt(server.url());
        main.findViewById(R.id.searchButton).performClick();
        ((EditText) main.findViewById(R.id.freinds_searchbar)).setText("user");
        // The retried page is fetched while the search is active.
        row(threads, 9);   // page 2 arrives while the search is shown
        settle(main);
        // The filtered list keeps ten rows while page 2 arrives; the eleventh thread appears only
        // after the search is cleared.
        assertEquals(10, threads.getAdapter().getItemCount());
        ((EditText) main.findViewById(R.id.freinds_searchbar)).setText("");
        waitForRows(main, R.id.itemsRecyclerView, 11);
    }

    @Test
    public void startsANewChatWithAFriend() throws Exception {
        String ann = server.createUser("ann@example.com", "secret", "Ann Smith");
        String bob = server.createUser("bob@example.com", "secret", "Bob Brown");
        String annToken = loginAs("ann@example.com", "secret");
        // Bob's request plus Ann's accept make them friends before the inbox opens.
        call(tokenOf("bob@example.com", "secret"), "method", "sendRequest", "friend_id", ann);
        call(annToken, "method", "acceptRequest", "friend_id", bob);
        inbox(0);
        // The button's outcome depends on whether Ann has friends, so the test waits until the
        // friend state is loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MainStorageUtil.getInstance().hasFriends();
            }
        });
        main.findViewById(R.id.btnFindCorners).performClick();
        Activity friends = next(main);
        assertTrue(friends instanceof FollowingUsersActivity);
        // The status button on the friend's row starts the chat, passing the friend's id and
        // titling it with the name.
        row((RecyclerView) friends.findViewById(R.id.recyclerView), 0).findViewById(R.id.freinds_status).performClick();
        Activity chat = next(friends);
        assertTrue(chat instanceof ChatActivity);
        assertEquals(bob, chat.getIntent().getStringExtra(Constants.CHAT_FRIEND_ID));
        assertEquals("Bob Brown", chat.getTitle().toString());
    }

    @Test
    public void withoutFriendsANewChatLeadsToPopularCorners() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        loginAs("ann@example.com", "secret");
        inbox(0);
        main.findViewById(R.id.btnFindCorners).performClick();
        assertEquals("You have no friends yet. Find corners to follow?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity start from the dialog button is posted, so the main looper is idled before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next(main) instanceof PopularFriendsActivity);
    }
}
