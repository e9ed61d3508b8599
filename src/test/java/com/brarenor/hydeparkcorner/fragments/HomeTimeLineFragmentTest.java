package com.brarenor.hydeparkcorner.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.MyCornerActivity;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h4000dp")
public class HomeTimeLineFragmentTest extends ServerTest {

    private MainActivity main;

    private SpeakersCornerFragment tab(Class<?> type) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Feeds");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) return (SpeakersCornerFragment) f;
        }
        throw new AssertionError("no tab " + type);
    }

    private String shown(Class<?> type) {
        return texts(tab(type).getView());
    }

    private static int count(String text, String name) {
        return text.split(name, -1).length - 1;
    }

    private void openHome() throws Exception {
        main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tab(HallOfFameFragment.class).getAdapter() != null && tab(SpeakersCornerFragment.class).getAdapter() != null
                        && tab(FriendsCornerFragment.class).getAdapter() != null;
            }
        });
    }

    /** The names on the beam cells of a tab, top to bottom. */
    private String cells(Class<?> type) {
        RecyclerView list = tab(type).recyclerView;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof HomeGridViewHolder) out.append(((HomeGridViewHolder) holder).tvUsername.getText()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void theThreeTabsListTheBeamsTheServerHolds() throws Exception {
        upload(account("Bob", true), "caption", "famous");
        String carl = account("Carl", false);
        upload(carl, "caption", "mine");
        upload(account("Dave", false), "caption", "public");
        account("Ann", false);
        call(carl, "method", "sendRequest", "friend_id", Utils.getDatastring("id", "", context));
        call(loginAs("Ann@example.com", "secret"), "method", "acceptRequest", "friend_id", "2");
        openHome();
        assertEquals("Bob", cells(HallOfFameFragment.class));
        assertEquals("Dave Carl", cells(SpeakersCornerFragment.class));
        assertEquals("Carl", cells(FriendsCornerFragment.class));
        assertTrue(shown(SpeakersCornerFragment.class).startsWith("Bob\n"));   // the stories row: the celebrity's latest beam
    }

    @Test
    public void pagesAndPullToRefresh() throws Exception {
        String dave = account("Dave", false);
        for (int i = 0; i < 11; i++) upload(dave, "caption", "beam " + i);
        upload(account("Eve", false), "caption", "newest");
        account("Ann", false);
        openHome();
        waitFor(new Callable<Boolean>() {   // the whole first page is on screen: the next one follows
            public Boolean call() {
                return cells(SpeakersCornerFragment.class).split(" ").length == 12;
            }
        });
        assertTrue(cells(SpeakersCornerFragment.class).startsWith("Eve Dave Dave"));
        upload(account("Fay", false), "caption", "after");
        tab(SpeakersCornerFragment.class).refreshListener.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cells(SpeakersCornerFragment.class).startsWith("Fay Eve Dave");
            }
        });
    }

    @Test
    public void theDrawerOpensEachSection() throws Exception {
        account("Ann", false);
        openHome();
        int[] items = {R.id.rel_archive, R.id.rel_whotoFollow, R.id.rel_notification, R.id.rel_chat, R.id.rel_corner_reviews,
                R.id.rel_settings, R.id.rel_hpc_corner};
        final Class<?>[] sections = {MyArchiveFragment.class, WhoToFollowFragment.class, NotificationFragment.class,
                ChatThreadFragment.class, CornerReviewsFragment.class, SettingsFragment.class, HomeTimeLineFragment.class};
        for (int i = 0; i < items.length; i++) {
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
        main.findViewById(R.id.rel_corner).performClick();
        assertEquals(MyCornerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rel_beamGallery).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aRebeamFromTheListShowsInTheHallOfFame() throws Exception {
        upload(account("Bob", true), "caption", "famous");
        account("Ann", true);
        openHome();
        RecyclerView list = tab(HallOfFameFragment.class).recyclerView;
        ((HomeGridViewHolder) list.findViewHolderForAdapterPosition(1)).ivSamiTransparentLayer.performLongClick();
        ListView options = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        for (int i = 0; i < options.getCount(); i++) {
            if (((BottomDialogModel) options.getItemAtPosition(i)).getTitle().equals("Rebeam")) options.performItemClick(null, i, i);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cells(HallOfFameFragment.class).equals("Ann Bob");
            }
        });
    }
}
