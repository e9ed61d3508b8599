/*
 * Tests the layout switch shared by My Corner and a friend's profile. waitForSwitch finds the
 * switch by the Config.LAYOUT_VIEW_TYPE tag once it exists. isGrid waits until every adapter item
 * has a view and then reports whether the layout manager is a GridLayoutManager. Choosing grid in
 * one screen makes the next screen open as a grid, and switching back on the profile returns My
 * Corner to a list too. The stored setting ends as LAYOUT_LIST.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.event_bus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListOrGridTest extends ServerTest {

    private View waitForSwitch(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The switch sits in a view that appears only after loading, so it is found by tag
                // on the whole decor view.
                return activity.getWindow().getDecorView().findViewWithTag(Config.LAYOUT_VIEW_TYPE) != null;
            }
        });
        return activity.getWindow().getDecorView().findViewWithTag(Config.LAYOUT_VIEW_TYPE);
    }

    /** Grid or list, once every item (the header, if any, and the one beam) is shown. */
    private boolean isGrid(Activity activity) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring every adapter item to have a child view keeps the test from reading
                // the layout before the header and the beam are laid out.
                return list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount();
            }
        });
        return list.getLayoutManager() instanceof GridLayoutManager;
    }

    @Test
    public void switchesMyCornerAndAProfileBetweenListAndGrid() throws Exception {
        // The listeners are static and outlive activities, so ones left over from earlier tests
        // are cleared first.
        EventBus.listTypeChangeListeners.clear();
        server.createUser("ann@example.com", "secret", "Ann Smith");
        String bob = server.createUser("bob@example.com", "pw", "Bob Jones");
        upload(loginAs("bob@example.com", "pw"));
        upload(loginAs("ann@example.com", "secret"));
        MainActivity main = home();
        main.findViewById(R.id.rel_corner).performClick();
        Activity myCorner = next(main);
        assertFalse(isGrid(myCorner));
        waitForSwitch(myCorner).performClick();
        assertTrue(isGrid(myCorner));

        Activity profile = Robolectric.buildActivity(FriendsProfileActivity.class, new Intent().putExtra("id", bob)).setup().get();
        // The profile opens as a grid because My Corner was switched to grid just before.
        assertTrue(isGrid(profile));
        waitForSwitch(profile).performClick();
        assertFalse(isGrid(profile));
        // Switching on the profile also brings My Corner back to a list, so the choice is shared.
        assertFalse(isGrid(myCorner));
        assertEquals(Config.LAYOUT_LIST, Config.getLayoutViewType(context));
    }
}
