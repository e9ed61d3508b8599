/*
 * Shows a paged list of reviews from the server in a RecyclerView with pull-to-refresh.
 * onCreateView wires the views, a scroll listener and a local broadcast receiver, then fetches
 * page 1. The callback of fetchData replaces the shared beams list when page 1 was asked for and
 * appends otherwise, then updates the empty-state text. The loading flag is set true only when a
 * full page arrived. The scroll listener reads it to ask for the next page once the end is
 * visible. A broadcast adds a new review at the top unless its post id is already listed, and a
 * postid argument scrolls to that post after the first load.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.MyCornerReviewsAdapter;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.MyCornerReviewsResponse;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class CornerReviewsFragment extends BaseFragment {

    /**
     * A page with at least this many posts counts as full, so another page may follow (see how
     * loading is set in fetchData).
     */
    private static final int BEAMS_PER_PAGE = 10;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private MyCornerReviewsAdapter adapter;
    /**
     * Final list handed to the adapter; it is changed in place and the adapter notified, so
     * adapter and fragment always share the same list.
     */
    private final ArrayList<BeamResponseObject> beams = new ArrayList<>();
    private int page = 1;
    /**
     * True only while a further page may exist and no next-page request is pending; fetchData's
     * callback sets it and the scroll listener clears it before asking.
     */
    private boolean loading = false;
    /**
     * Post to scroll to after the first page loads; scrollToPost clears it after one attempt.
     */
    private String postId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beams_list, container, false);
        ((MainActivity) activity).showHeaderTextView();
        if (getArguments() != null)
            postId = getArguments().getString("postid");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmpty = (TextView) view.findViewById(R.id.tvErrorMsg);
        layoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the callback clear and replace the list instead of
                // appending.
                page = 1;
                fetchData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                // Example: 5 visible children, first visible position 15, 20 items in total: 5 +
                // 15 = 20 >= 20, so the next page is requested.
                if (loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // Cleared before the request so further scroll events do not start duplicate
                    // requests; the callback sets it again only if a full page comes back.
                    loading = false;
                    ++page;
                    fetchData();
                }
            }
        });

        adapter = new MyCornerReviewsAdapter(activity, beams);
        adapter.setCallback(emptyListCallback);
        mRecyclerView.setAdapter(adapter);

        // Registered on each view creation, so it is unregistered again in onDestroyView.
        LocalBroadcastManager.getInstance(activity).registerReceiver(newReviewBroadcastReceiver, new IntentFilter("addPostInMyCornerReviews"));

        progressBar.setVisibility(View.VISIBLE);
        fetchData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // A failed unregister is only printed, so view teardown carries on.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(newReviewBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchData() {
        // Captured now so the callback chooses replace or append by the page that was asked for,
        // even if a refresh changes page before the answer arrives.
        final int requestedPage = page;
        Config.buildIon(activity).setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_MY_CORNER_REVIEWS)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", activity))
                .setBodyParameter("page_no", String.valueOf(requestedPage))
                .setBodyParameter("language", AppUtils.getLanguage(activity))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                MyLogger.d("HPC_API", "getBeamsSharedByFriends " + result);
                // The answer can arrive after the view is gone; the views below would then be
                // stale, so the callback stops here.
                if (!isAdded() || getView() == null)
                    return;
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (e != null) {
                    // After a network error paging stops until a refresh or the empty-list
                    // callback resets page to 1.
                    loading = false;
                    AppUtils.handleException(activity, e);
                    return;
                }
                try {
                    Gson gson = new GsonBuilder().create();
                    MyCornerReviewsResponse response = gson.fromJson(result, MyCornerReviewsResponse.class);
                    // A missing list is treated as empty, so the size check and the empty state
                    // below still work.
                    ArrayList<BeamResponseObject> posts = response.getHomepost() != null ? response.getHomepost() : new ArrayList<BeamResponseObject>();
                    // Example: 10 posts gives true, so scrolling to the end asks for another page;
                    // 7 posts gives false and paging stops.
                    loading = posts.size() >= BEAMS_PER_PAGE;
                    if (requestedPage == 1) {
                        beams.clear();
                        beams.addAll(posts);
                        adapter.notifyDataSetChanged();
                        scrollToPost();
                    } else {
                        int start = beams.size();
                        beams.addAll(posts);
                        // Only the new range is notified: with 10 items already shown and 10 new
                        // ones, positions 10 to 19 are inserted.
                        adapter.notifyItemRangeInserted(start, posts.size());
                    }
                    showEmptyState();
                } catch (Exception ex) {
                    // A response that cannot be parsed stops paging; the exception is reported to
                    // Crashlytics.
                    loading = false;
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    private void scrollToPost() {
        // Nothing to do when no post id was given or it was already used.
        if (MyTextUtils.isEmpty(postId))
            return;
        for (int i = 0; i < beams.size(); i++) {
            if (postId.equals(beams.get(i).getPostid())) {
                layoutManager.scrollToPosition(i);
                break;
            }
        }
        // Cleared whether or not the post was found, so later page-1 loads do not scroll again.
        postId = null;
    }

    private void showEmptyState() {
        if (beams.isEmpty()) {
            tvEmpty.setText(R.string.msg_no_data_found);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter; the passed value is ignored, and a reload from page 1 happens only
     * when the list is empty.
     */
    private final CallbackListener emptyListCallback = new CallbackListener() {
        @Override
        public void callback(String value) {
            if (beams.isEmpty()) {
                page = 1;
                fetchData();
            }
        }
    };

    private final BroadcastReceiver newReviewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the serializable "beamObject" extra that
            // BroadCastHandler.addPostInMyCornerReviews puts in.
            BeamResponseObject beam = (BeamResponseObject) intent.getSerializableExtra("beamObject");
            if (beam == null)
                return;
            // Skips a post already listed with the same id; items with a null id never match.
            for (BeamResponseObject item : beams) {
                if (item.getPostid() != null && item.getPostid().equals(beam.getPostid()))
                    return;
            }
            // New reviews go to the top, so only position 0 is notified.
            beams.add(0, beam);
            adapter.notifyItemInserted(0);
            showEmptyState();
        }
    };
}
