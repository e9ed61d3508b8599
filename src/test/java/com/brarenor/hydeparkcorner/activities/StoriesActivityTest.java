/*
 * Runs the stories viewer opened from the home screen's row of story circles, with two friends'
 * beams as the stories. Each story's player is read from the fragments of the viewer's pager. The
 * tests check which VideoPlayerHelper plays after fast switches, that the viewer finishes after
 * the last story ends, and that the server counts a view. They also check that the circles turn
 * gray once the viewer's result reaches home. The row field must be set by a test before
 * storyCircle reads it.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Videoplayerpackge.VideoPlayerHelper;
import com.brarenor.hydeparkcorner.fragments.SpeakersCornerFragment;
import com.brarenor.hydeparkcorner.fragments.StoriesPlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoriesActivityTest extends ServerTest {

    private RecyclerView row;

    /**
     * Returns the resource id the circle's drawable was created from, so a test can tell the red
     * gradient of an unseen story from the gray circle of a seen one.
     */
    private int storyCircle(int i) {
        return shadowOf(((ImageView) row.getChildAt(i).findViewById(R.id.ivGradientCicle)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the story on screen start (its player and its postSeen call) and waits for the server's answer. */
    private void watch(StoriesActivity stories) throws Exception {
        // Moving the main looper's clock on by one second is what fires the story's delayed start;
        // without it no player would exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(stories);
    }

    private void endStory(StoriesActivity stories) {
        // Only the fragment whose user-visible hint is set is the current story; the other
        // fragments in the manager are its neighbours.
        for (Fragment f : stories.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                ((StoriesPlayerFragment) f).onVideoEnded();   // the player's part: the clip ran to its end
                return;
            }
        }
    }

    /** The player of the story at that position, or null. */
    private static VideoPlayerHelper player(StoriesActivity stories, int position) {
        for (Fragment f : stories.getSupportFragmentManager().getFragments()) {
            // Reads the private videoPlayerHelper field, which is still null for a story that
            // never started, as the first test asserts.
            if (f.getArguments().getInt("storiesPosition") == position) return ReflectionHelpers.getField(f, "videoPlayerHelper");
        }
        return null;
    }

    @Test
    public void aStoryLeftWithinASecondNeitherPlaysOnNorTwice() throws Exception {
        upload(account("Bob", true), "caption", "one");
        upload(account("Carl", true), "caption", "two");
        account("Ann", false);
        MainActivity main = home();
        row = (RecyclerView) homeList(main, SpeakersCornerFragment.class).getChildAt(0).findViewById(R.id.latest_beams_recycler_view);
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class, tap(main, row.getChildAt(0).findViewById(R.id.parent_view))).setup().get();
        ViewPager pager = (ViewPager) stories.findViewById(R.id.storiesViewPager);
        pager.setCurrentItem(1);   // on to the next story at once
        watch(stories);
        // Story 0 was left before its second passed, so no player was ever made for it.
        assertNull(player(stories, 0));
        assertTrue(player(stories, 1).isPlaying());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);   // away and back within the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // This is 1200 ms after the first return to story 0 but only 700 ms after the second, so
        // any player here comes from a start the quick switch away should have stopped; after 500
        // ms more, only the latest start's player may play.
        VideoPlayerHelper first = player(stories, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(first.isPlaying());
        assertTrue(player(stories, 0).isPlaying());
    }

    @Test
    public void theStoriesPlayInTurnAndShowSeenOnReturn() throws Exception {
        String bob = account("Bob", true);
        upload(bob, "caption", "one");
        upload(account("Carl", true), "caption", "two");
        account("Ann", false);
        MainActivity main = home();
        row = (RecyclerView) homeList(main, SpeakersCornerFragment.class).getChildAt(0).findViewById(R.id.latest_beams_recycler_view);
        // Two circles, one each for Bob and Carl, whose beams Ann sees.
        assertEquals(2, row.getChildCount());
        // A story that has not been seen shows the red gradient circle.
        assertEquals(R.drawable.bg_gradient_red, storyCircle(0));
        Intent request = tap(main, row.getChildAt(0).findViewById(R.id.parent_view));
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class, request).setup().get();
        watch(stories);
        // Ending the first story moves the viewer on to the second; ending the second, the last
        // one, finishes the viewer.
        endStory(stories);
        watch(stories);
        endStory(stories);
        assertTrue(stories.isFinishing());
        // Bob's beam now reports one view, recorded through the postSeen call that watch waited
        // for.
        assertEquals("1", call(bob, "method", "getHomeContent").getJSONArray("posts").getJSONObject(0).getString("seen_count"));
        // Robolectric does not deliver the viewer's result to home by itself, so it is handed over
        // here; both circles should then switch to the gray drawable.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(stories).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return storyCircle(0) == R.drawable.bg_light_gray_cicle && storyCircle(1) == R.drawable.bg_light_gray_cicle;
            }
        });
    }
}
