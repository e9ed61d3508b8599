/*
 * Shows the main beam feed. It overrides showFirstPage and addPage to keep three lists (feed
 * posts, latest stories and featured beams) and one adapter built from them. Subclasses change the
 * feed by overriding the server method, the request parameters, the adapter type and the rule for
 * showing an uploading beam. Results from the comments screen under request 253 update rows or
 * reload the feed. Results that carry seen story indexes under request 104 mark those stories as
 * viewed or remove them.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.brarenor.hydeparkcorner.Adapters.BeamsRecyclerViewAdapter;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.SeenIndexes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class SpeakersCornerFragment extends BaseBeamListFragment {

    /**
     * With more latest stories than this, a seen story is removed. At this count or below, seen
     * stories stay and are only flagged as viewed.
     */
    private static final int STORIES_PER_PAGE = 4;

    protected final ArrayList<BeamResponseObject> beams = new ArrayList<>();
    protected final ArrayList<BeamResponseObject> latestBeams = new ArrayList<>();
    protected final ArrayList<BeamResponseObject> featuredBeams = new ArrayList<>();
    protected BeamsRecyclerViewAdapter adapter;

    @Override
    protected String getServerMethod() {
        return WebConstants.SERVER_API_HOME_CONTENT;
    }

    protected int getAdapterType() {
        return 1;
    }

    @Override
    protected boolean showsUploadingBeam(BeamResponseObject beam) {
        return isPublic(beam) && Utils.getDataBoolean("is_celeb", false, context);
    }

    /**
     * A blank or missing privacy value counts as public. Otherwise the match is case-sensitive, so
     * "PUBLIC" is public and "public" is not.
     */
    protected boolean isPublic(BeamResponseObject beam) {
        String privacy = beam.getPrivacy();
        return privacy == null || TextUtils.isEmpty(privacy.trim()) || privacy.equals("PUBLIC");
    }

    @Override
    protected ArrayList<BeamResponseObject> getBeams() {
        // Stays null until showFirstPage has created the adapter, which tells callers that no page
        // has been shown yet.
        return adapter == null ? null : beams;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected boolean isFullSpanPosition(int position) {
        // Position 0 always spans the full row. Position 4 does too, but only when there are
        // featured beams.
        return position == 0 || (position == 4 && featuredBeams.size() > 0);
    }

    @Override
    protected void showFirstPage(HomeScreenResponseData data, ArrayList<BeamResponseObject> posts) {
        beams.clear();
        beams.addAll(posts);
        latestBeams.clear();
        if (data.getLastBeamsList() != null)
            latestBeams.addAll(data.getLastBeamsList());
        featuredBeams.clear();
        if (data.getFeaturedBeamsList() != null)
            featuredBeams.addAll(data.getFeaturedBeamsList());
        // A new adapter is built for every first page instead of reusing the old one.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addPage(ArrayList<BeamResponseObject> posts) {
        // Needs showFirstPage to have run first, because the adapter is created there.
        beams.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    protected BeamsRecyclerViewAdapter createAdapter() {
        return new BeamsRecyclerViewAdapter(activity, refreshListener, beams, latestBeams, featuredBeams,
                getAdapterType(), this, this);
    }

    public void refreshDataWithPostId(String postId, String likeCount, String comments, String isLike) {
        if (adapter != null)
            adapter.refreshDataWithPostId(postId, likeCount, comments, isLike);
    }

    /**
     * Opens comments for the first beam that has no upload id, if there is one. It is started from
     * the host activity with request code 253, the same code onActivityResult checks.
     */
    public void handleBubbleNavigation() {
        if (activity == null)
            return;
        for (BeamResponseObject beam : beams) {
            if (beam.getUploadid() == null) {
                Intent intent = new Intent(activity, UserCommentsActivity.class);
                intent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beam));
                intent.putExtra("is_from", "MainTabs");
                activity.startActivityForResult(intent, 253);
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter == null || data == null)
            return;
        // resultType 2 is checked before the plain update below, so it takes precedence.
        if (requestCode == 253 && resultCode == Activity.RESULT_OK && data.getIntExtra("resultType", 0) == 2) {
            // the beam's author was blocked from its thread: reloaded as a block from the list's menu does
            refreshListener.onRefresh();
        } else if (requestCode == 253 && resultCode == Activity.RESULT_OK) {
            String likeCount = data.getStringExtra("likeCount");
            String commentsCount = data.getStringExtra("commentsCount");
            String isLikedByMe = data.getStringExtra("isLikedByMe");
            String postId = data.getStringExtra("post_id");
            String seenCount = data.getStringExtra("seenCount");
            String deepLink = data.getStringExtra("deep_link");
            // Otherwise the counts, seen count and deep link returned for post_id are passed to
            // the adapter.
            adapter.updateData(likeCount, commentsCount, isLikedByMe, postId, seenCount, deepLink);
        } else if (requestCode == 104 && data.getSerializableExtra("seenIndexes") instanceof SeenIndexes) {
            markStoriesSeen((SeenIndexes) data.getSerializableExtra("seenIndexes"));
        }
    }

    private void markStoriesSeen(SeenIndexes seenIndexes) {
        if (seenIndexes.getSeenIndexes() == null)
            return;
        // The set drops duplicates and sorts from highest to lowest, so removals run from the top
        // index down and each removal leaves the lower indexes valid. Null and out-of-range
        // indexes are filtered out first.
        TreeSet<Integer> indexes = new TreeSet<>(Collections.reverseOrder());
        for (Integer index : seenIndexes.getSeenIndexes()) {
            if (index != null && index >= 0 && index < latestBeams.size())
                indexes.add(index);
        }
        for (int index : indexes) {
            // This is checked before each removal, so the count falls as stories go. With 6 latest
            // stories and seen {1, 4}, index 4 is removed (6 > 4), then index 1 (5 > 4), which
            // leaves 4. With 5 stories and seen {0, 2, 3}, index 3 is removed, which leaves 4, so
            // indexes 2 and 0 are only flagged as viewed.
            boolean leavesRow = latestBeams.size() > STORIES_PER_PAGE;
            // The adapter is told about each index before the list is changed.
            adapter.notifyStories(index, 1);
            if (leavesRow) {
                latestBeams.remove(index);
            } else {
                latestBeams.get(index).setIsViewedByMe(1);
            }
        }
    }
}
