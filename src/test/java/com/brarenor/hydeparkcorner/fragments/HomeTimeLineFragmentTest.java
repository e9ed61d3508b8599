/*
 * Tests of the home timeline's three tabs (Hall of Fame, Speakers' Corner and Friends' Corner)
 * against server data. They also cover paging, pull to refresh, each drawer section and a rebeam
 * from a cell's long-press sheet. cells() reads the usernames of the HomeGridViewHolder cells
 * currently attached to a tab's RecyclerView and skips other cell types such as the stories row.
 * waitForCells polls it until the names match.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.MyCornerActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A very tall screen keeps whole pages attached as children, so cells() sees every loaded cell.
 */
@Config(qualifiers = "h4000dp")
public class HomeTimeLineFragmentTest extends ServerTest {

    private MainActivity main;

    /** The names on the beam cells of a home tab, top to bottom. */
    private String cells(Class<?> tab) throws Exception {
        RecyclerView list = homeList(main, tab);
        StringBuilder out = new StringBuilder();
        // Only attached child views are walked, so cells that are not laid out are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof HomeGridViewHolder) out.append(((HomeGridViewHolder) holder).tvUsername.getText()).append(' ');
        }
        // The trailing space is trimmed, and a tab with no beam cells gives an empty string.
        return out.toString().trim();
    }

    private void waitForCells(final Class<?> tab, final String names) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cells(tab).equals(names);
            }
        });
    }

    @Test
    public void theThreeTabsListTheBeamsTheServerHolds() throws Exception {
        // Bob's account is made with the flag true, and his beam shows only in Speakers' Corner,
        // while the others show in Hall of Fame.
        upload(account("Bob", true), "caption", "famous");
        String carl = account("Carl", false);
        upload(carl, "caption", "mine");
        upload(account("Dave", false), "caption", "public");
        account("Ann", false);
        // The friend id is read from the app's stored data, and the request is accepted through
        // Ann's token on the next line.
        call(carl, "method", "sendRequest", "friend_id", Utils.getDatastring("id", "", context));
        call(loginAs("Ann@example.com", "secret"), "method", "acceptRequest", "friend_id", "2");
        main = home();
        // Hall of Fame lists public beams newest first: Dave's, then Carl's.
        assertEquals("Dave Carl", cells(HallOfFameFragment.class));
        assertEquals("Bob", cells(SpeakersCornerFragment.class));
        assertEquals("Carl", cells(FriendsCornerFragment.class));
        assertEquals("Bob\n", texts(homeList(main, FriendsCornerFragment.class).getChildAt(0)));   // the stories row
        BeamResponseObject uploading = new BeamResponseObject();
        uploading.setFullName("Ann");
        // A "message" broadcast carrying a BeamResponseObject puts the beam being uploaded on top
        // of Hall of Fame only.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message").putExtra("beamObject", uploading));   // Ann's public beam on its way
        waitForCells(HallOfFameFragment.class, "Ann Dave Carl");
        assertEquals("Bob", cells(SpeakersCornerFragment.class));
    }

    @Test
    public void pagesAndPullToRefresh() throws Exception {
        String dave = account("Dave", false);
        for (int i = 0; i < 10; i++) upload(dave, "caption", "beam " + i);
        upload(account("Eve", false), "caption", "newest");
        account("Ann", false);
        main = home();
        // the whole first page is on screen (with the featured beams after the third): the next page follows
        waitForCells(HallOfFameFragment.class, "Eve Dave Dave Dave Dave Dave Dave Dave Dave Dave Dave");
        upload(account("Fay", false), "caption", "after");
        // The Feeds fragment's children are searched for the Hall of Fame tab, and its refresh
        // listener is called directly as a pull would call it.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("Feeds").getChildFragmentManager().getFragments()) {
            if (f.getClass() == HallOfFameFragment.class) ((HallOfFameFragment) f).refreshListener.onRefresh();   // pulled
        }
        // After the refresh, Fay's newer beam is on top and the earlier cells follow.
        waitForCells(HallOfFameFragment.class, "Fay Eve Dave Dave Dave Dave Dave Dave Dave Dave Dave Dave");
    }

    @Test
    public void theDrawerOpensEachSection() throws Exception {
        account("Ann", false);
        main = home();
        // items and sections are parallel arrays: drawer item i must show section i, and the last
        // item returns to the home timeline.
        int[] items = {R.id.rel_archive, R.id.rel_whotoFollow, R.id.rel_notification, R.id.rel_chat, R.id.rel_corner_reviews,
                R.id.rel_settings, R.id.rel_hpc_corner};
        final Class<?>[] sections = {MyArchiveFragment.class, WhoToFollowFragment.class, NotificationFragment.class,
                ChatThreadFragment.class, CornerReviewsFragment.class, SettingsFragment.class, HomeTimeLineFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened before each item is clicked.
            main.findViewById(R.id.menuIcon).performClick();
            main.findViewById(items[i]).performClick();
            final Class<?> section = sections[i];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return main.getCurrentFragment().getClass() == section;
                }
            });
        }
        assertEquals("Hall of Fame\nSpeakers' Corner\nFriends' Corner\n", texts(main.findViewById(R.id.sliding_tabs)));
        assertFalse(texts(main.findViewById(R.id.container)).contains("Log Out"));   // the home alone, not over Settings
        Fragment home = main.getCurrentFragment();
        // Detaching and reattaching rebuilds the home's view, and the tab titles must come back
        // unchanged.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();   // its view made again
        assertEquals("Hall of Fame\nSpeakers' Corner\nFriends' Corner\n", texts(main.findViewById(R.id.sliding_tabs)));
        main.findViewById(R.id.rel_corner).performClick();
        // The corner item starts MyCornerActivity instead of switching fragments.
        assertEquals(MyCornerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The gallery item starts a content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, tap(main, main.findViewById(R.id.rel_beamGallery)).getAction());
    }

    @Test
    public void aRebeamFromTheListShowsInTheHallOfFame() throws Exception {
        upload(account("Bob", false), "caption", "public");
        account("Ann", false);
        main = home();
        RecyclerView list = homeList(main, HallOfFameFragment.class);
        assertNull(longPress(((HomeGridViewHolder) list.findViewHolderForAdapterPosition(1)).ivSamiTransparentLayer));   // not the thread
        // The bottom sheet's first child is the ListView whose items are BottomDialogModel
        // options.
        ListView options = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        for (int i = 0; i < options.getCount(); i++) {
            // The entry titled "Rebeam" is clicked by position.
            if (((BottomDialogModel) options.getItemAtPosition(i)).getTitle().equals("Rebeam")) options.performItemClick(null, i, i);
        }
        waitForCells(HallOfFameFragment.class, "Ann Bob");   // MainActivity.refreshMyCorner reloads tab 0
    }
}
