/*
 * Drives the search and find-corners screens through Robolectric against the test server. Each
 * test seeds users and beams over the server API, builds a screen, types into its search bar and
 * waits for the texts its lists should show. The tests cover trending topics, people results,
 * paging of a topic's beams and of the topic list, and empty or failed answers. A tap on a result
 * row is checked by the type of the next activity started. A beam opened for result has the
 * comments screen's result fed back by hand, so the grid's reply count can be checked.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (SearchTopicOrFriendActivity, FriendsActivity) and a topic's beams (TopicBeamsActivity). */
public class SearchTest extends ServerTest {

    /**
     * Seeds Ann and Bob, uploads one beam per caption as Bob, then logs in as Ann and returns her
     * token, so later screens show Bob's beams to Ann; the hashtags in the captions are the topics
     * the tests then search for.
     */
    private String bobPosts(String... captions) throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        server.createUser("bob@example.com", "secret", "Bob Brown");
        String bobT = loginAs("bob@example.com", "secret");
        for (String caption : captions) upload(bobT, "caption", caption);
        return loginAs("ann@example.com", "secret");
    }

    /**
     * Reaches search as a user does, through the Find Corners label on the home screen, and
     * settles the new screen so its first load is done before anything is typed.
     */
    private Activity searchScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lblFindCorners).performClick();
        Activity search = next(main);
        settle(search);
        return search;
    }

    /**
     * Each call replaces the bar's text, and the tests expect every replacement to start a new
     * search, so two calls in a row make two searches.
     */
    private void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.freinds_searchbar)).setText(text);
    }

    @Test
    public void showsTrendsAndFindsTopicsAndPeopleThatOpen() throws Exception {
        bobPosts("Great match #football", "Another #football game", "Sunny #weather");
        server.createUser("bo2@example.com", "secret", "Bobby Blue");
        Activity search = searchScreen();
        // Before anything is typed, trending topics are listed: #football, used twice, comes
        // before #weather, used once.
        waitForText(search, "#football\n#weather\n", true);
        assertEquals(3, ((RecyclerView) search.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount()); // people, 2 topics

        type(search, "#foot");
        // Two of Bob's three beams carry #football, which gives the matching topic row its count
        // of 2 Beams.
        waitForText(search, "#football\n2 Beams\n", true);
        type(search, "Bob");
        waitForText(search, "Bob Brown\nBobby Blue\n", true);
        inRow(search, "Bobby Blue", R.id.mainrel).performClick();
        Activity corner = next(search);
        assertTrue(corner instanceof FriendsProfileActivity);
        waitForText(corner, "Bobby Blue 's Corner", true);

        // The search screen is still driven after the profile opened; the topic row is then found
        // and tapped the same way as the person row.
        type(search, "#foot");
        waitForText(search, "#football", true);
        inRow(search, "#football", R.id.topicContainer).performClick();
        Activity topic = next(search);
        assertTrue(topic instanceof TopicBeamsActivity);
        // The topic screen is headed by the hashtag and lists Bob's two #football beams, each row
        // with author, age and a More entry.
        waitForText(topic, "#football\nBob Brown\nnow\nMore\nBob Brown\nnow\nMore\n", true);
    }

    @Test
    public void findCornersShowsTopicsAndFindsPeopleOnce() throws Exception {
        bobPosts("Great match #football");
        server.createUser("bo2@example.com", "secret", "Bobby Blue");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here the find-corners button is reached through the notifications panel, not through the
        // home label that searchScreen uses.
        main.findViewById(R.id.rel_notification).performClick();
        waitForText(main, "Notifications", true);
        main.findViewById(R.id.btnFindCorners).performClick();
        Activity find = next(main);
        assertTrue(find instanceof FriendsActivity);
        // With a single #football beam the row reads 1 beam in the singular, unlike the 2 Beams on
        // the search screen.
        waitForText(find, "#football\n1 beam\n", true);
        settle(find);
        type(find, "Bob");
        waitForText(find, "Bob\nBob Brown\nAdd Friend\nBobby Blue\nAdd Friend\n", true);
        // Exactly two adapter rows, so each matching person is listed once, with no duplicate left
        // by an earlier load.
        assertEquals(2, ((RecyclerView) find.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        inRow(find, "Bob Brown", R.id.mainrel).performClick();
        assertTrue(next(find) instanceof FriendsProfileActivity);
        // Clearing the bar brings the topic list back, so a topic row can be tapped again.
        type(find, "");
        waitForText(find, "#football", true);
        inRow(find, "#football", R.id.topicContainer).performClick();
        assertTrue(next(find) instanceof TopicBeamsActivity);
    }

    @Test
    public void aTopicPagesItsBeamsAndAnOpenedBeamShowsItsNewReplyCount() throws Exception {
        // Twelve beams under one topic, so the topic grid has to load further pages as it is
        // scrolled.
        String[] captions = new String[12];
        for (int i = 0; i < 12; i++) captions[i] = "Goal " + i + " #football";
        String annT = bobPosts(captions);
        Activity search = searchScreen();
        waitForText(search, "#football", true);
        inRow(search, "#football", R.id.tvTrendingTopic).performClick();
        final Activity topic = next(search);
        final RecyclerView grid = (RecyclerView) topic.findViewById(R.id.recyclerView);
        // Scrolls on every poll, so the grid keeps asking for its next page until all 12 beams are
        // in the adapter.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                grid.scrollBy(0, 400);
                return grid.getAdapter().getItemCount() == 12;
            }
        });

        // The topic id is taken from the intent that opened the screen, so the server query below
        // asks about the same topic.
        String topicId = topic.getIntent().getStringExtra("topicid");
        // The first post in the server's answer is treated as the newest beam, the one the grid
        // shows at position 0.
        String newest = call(annT, "method", "getBeamsByTopicIds", "topic_ids", topicId).getJSONArray("posts").getJSONObject(0).getString("id");
        // Bob replies to that beam outside the screen, so the grid's reply count is stale until
        // the comments screen reports back.
        upload(tokenOf("bob@example.com", "secret"), "method", "commentPostV3", "post_id", newest);
        grid.scrollToPosition(0);
        // After scrolling back, the first cell must be laid out before it can be tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getLayoutManager().findViewByPosition(0) != null;
            }
        });
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.filterLayer).performClick();
        // Robolectric only records the started-for-result intent, so the comments screen is built
        // from that intent by hand.
        ShadowActivity.IntentForResult opened = shadowOf(topic).getNextStartedActivityForResult();
        Activity comments = Robolectric.buildActivity(UserCommentsActivity.class, opened.intent).setup().get();
        // Goal 11 is the last caption uploaded, which confirms that the tapped cell holds the
        // newest beam.
        waitForText(comments, "Bob Brown\nnow\nMore\nGoal 11", true);
        comments.onBackPressed();
        // Hands the comments screen's result back to the topic screen, as the system would after
        // back is pressed; idling the main looper then lets the grid rebind.
        shadowOf(topic).receiveResult(opened.intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView replies = (TextView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.replies);
        assertEquals("1", replies.getText().toString());
        assertTrue(replies.isShown());
    }

    @Test
    public void findCornersPagesTopicsAndShowsOnlyTheLastTypedSearch() throws Exception {
        // Twenty-one distinct hashtags give 21 topic rows; the first load is awaited at 10 rows,
        // and scrolling has to fetch the rest.
        String[] captions = new String[21];
        for (int i = 0; i < 21; i++) captions[i] = "Day #tag" + i;
        bobPosts(captions);
        server.createUser("bo2@example.com", "secret", "Bobby Blue");
        Activity find = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        final RecyclerView topics = waitForRows(find, R.id.recyclerView, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                topics.scrollBy(0, 400);
                return topics.getAdapter().getItemCount() == 21; // three pages
            }
        });

        // Two searches start back to back, so the answer to the broader first query may arrive
        // after the second one's.
        type(find, "Bo");
        type(find, "Bobby");
        settle(find);
        waitForText(find, "Bobby Blue", true);
        // Bob Brown matches Bo but not Bobby, so finding him on screen would mean the stale answer
        // replaced the last one.
        assertFalse(texts(find.getWindow().getDecorView()).contains("Bob Brown"));
    }

    @Test
    public void emptyAndFailedAnswers() throws Exception {
        bobPosts("Sunny #weather");
        Activity search = searchScreen();
        type(search, "Bob");
        waitForText(search, "Bob Brown", true);
        // A query with no match must empty the list rather than leave Bob Brown's row from the
        // previous search.
        type(search, "Bobz");
        waitForText(search, "Bob Brown", false);

        Activity find = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        // Unlike search, the find-corners screen shows a message when no person matches.
        type(find, "Zed");
        waitForText(find, "No users found", true);

        // A topic id with no beams on the server: the screen still shows the name with a # prefix,
        // followed by the no-data message.
        Intent noBeams = new Intent(context, TopicBeamsActivity.class).putExtra("topicid", "99").putExtra("topicName", "none");
        Activity topic = Robolectric.buildActivity(TopicBeamsActivity.class, noBeams).setup().get();
        waitForText(topic, "#none\n" + topic.getString(R.string.msg_no_data_found), true);

        // An invalid session token is stored before the screen is built, so its first request
        // fails and the screen reports Unknown error.
        Utils.saveDataString("sessiontoken", "expired", context);
        Activity failed = Robolectric.buildActivity(SearchTopicOrFriendActivity.class).setup().get();
        waitForText(failed, "Unknown error", true);
    }
}
