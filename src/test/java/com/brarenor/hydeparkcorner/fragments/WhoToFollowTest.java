/*
 * Drives the people-you-may-know screen from MainActivity's drawer against the test server. The
 * first test checks that a celebrity is listed first with Follow and others with Add Friend. It
 * checks that each button records a pending request or a follow on the server, and that the search
 * bar filters names and reports no match. The second test checks that search results are paged by
 * ten and that clearing the search brings back the suggestions.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.widget.EditText;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** People you may know (WhoToFollowFragment) from the drawer: famous corners first, friend buttons, the search bar. */
public class WhoToFollowTest extends ServerTest {

    @Test
    public void befriendsFollowsAndSearchesPeople() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        server.createUser("bob@example.com", "secret", "Bob Brown");
        server.createUser("cid@example.com", "secret", "Cid Clark");
        String sue = server.createUser("sue@example.com", "secret", "Sue Star");
        // setCeleb is why Sue Star comes first and gets Follow rather than Add Friend.
        server.setCeleb(sue, true);
        String annT = loginAs("ann@example.com", "secret");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_whotoFollow).performClick();
        waitForText(main, "People You May Know\nSue Star\nFollow\nBob Brown\nAdd Friend\nCid Clark\nAdd Friend\n", true);

        inRow(main, "Bob Brown", R.id.freinds_status).performClick();
        // Entry 0 of the bottom sheet confirms the action. For Bob, the button then reads Cancel
        // while the request is pending.
        pickInSheet(0);
        waitForText(main, "Bob Brown\nCancel\n", true);
        inRow(main, "Sue Star", R.id.freinds_status).performClick();
        pickInSheet(0);
        // After the follow, Sue drops out of the list. The server shows Bob as PENDING in sent
        // requests and Sue under following.
        waitForText(main, "Sue Star", false);
        assertEquals("PENDING", call(annT, "method", "getSentFriendRequest").getJSONArray("following").getJSONObject(0).getString("state"));
        assertEquals(sue, call(annT, "method", "getFollowersFollowing").getJSONArray("following").getJSONObject(0).getString("id"));

        settle(main);
        main.findViewById(R.id.searchButton).performClick();
        EditText searchBar = (EditText) main.findViewById(R.id.freinds_searchbar);
        assertEquals(true, searchBar.isShown());
        // The search filters by name: Cid matches only Cid Clark, and Zed matches nobody.
        searchBar.setText("Cid");
        waitForText(main, "Cid Clark\nAdd Friend\n", true);
        waitForText(main, "Bob Brown", false);
        searchBar.setText("Zed");
        waitForText(main, "Sorry, No User Found", true);
    }

    @Test
    public void aSecondPageOfSearchResultsJoinsTheSearchList() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        // Twelve users, Pat 0 to Pat 11, are more than the ten rows of one page.
        for (int i = 0; i < 12; i++) server.createUser(i + "@example.com", "secret", "Pat " + i);
        loginAs("ann@example.com", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_whotoFollow).performClick();
        waitForRows(main, R.id.recyclerView, 10);
        settle(main);
        main.findViewById(R.id.searchButton).performClick();
        EditText searchBar = (EditText) main.findViewById(R.id.freinds_searchbar);
        searchBar.setText("pat");
        // Scrolling to row 9, the last of the first ten results, brings the second page, so the
        // list grows to 12 with Pat 11 last.
        waitForRows(main, R.id.recyclerView, 10).scrollToPosition(9);
        assertEquals("Pat 11\nAdd Friend\n", texts(row(waitForRows(main, R.id.recyclerView, 12), 11)));
        searchBar.setText("");
        waitForRows(main, R.id.recyclerView, 10);   // the suggestions as they were
    }
}
