package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.TopicBeamsAdapter;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class TopicBeamsActivity extends BaseActivity {

    private static final String TAG = "HPC_TOPIC_BEAMS";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private TextView tvNoBeams;
    private TopicBeamsAdapter adapter;
    private final ArrayList<BeamResponseObject> beams = new ArrayList<>();

    private String topicId;
    private int page = 1;
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_beams);

        topicId = getIntent().getStringExtra("topicid");
        String topicName = getIntent().getStringExtra("topicName");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setupToolbar(this, toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("#" + (topicName != null ? topicName : ""));
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvNoBeams = (TextView) findViewById(R.id.tvNoBeams);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, Config.getGriditemCount(this));
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TopicBeamsAdapter(this, beams);
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                fetchBeams();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                if (loading && dy > 0 && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loading = false;
                    ++page;
                    fetchBeams();
                }
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        fetchBeams();
    }

    private void fetchBeams() {
        final int requestedPage = page;
        Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_TOPIC_BEAMS)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter(WebConstants.SERVER_KEY_TOPIC_IDS, topicId)
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, String.valueOf(requestedPage))
                .setBodyParameter("language", AppUtils.getLanguage(this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (isFinishing()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (e == null) {
                            MyLogger.d(TAG, "getBeamsByTopicIds " + result);
                            try {
                                HomeScreenResponseData response = new GsonBuilder().create().fromJson(result, HomeScreenResponseData.class);
                                ArrayList<BeamResponseObject> posts = response.getHomepost();
                                if (requestedPage == 1) {
                                    beams.clear();
                                }
                                if (response.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_SUCCESS && posts != null && posts.size() > 0) {
                                    beams.addAll(posts);
                                    loading = true;
                                } else {
                                    loading = false;
                                }
                                adapter.notifyDataSetChanged();
                                tvNoBeams.setVisibility(beams.isEmpty() ? View.VISIBLE : View.GONE);
                            } catch (Exception ex) {
                                loading = false;
                                AppUtils.handleException(TopicBeamsActivity.this, ex);
                            }
                        } else {
                            loading = false;
                            AppUtils.handleException(TopicBeamsActivity.this, e);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 253 && resultCode == RESULT_OK && data != null) {
            String likeCount = data.getStringExtra("likeCount");
            String commentsCount = data.getStringExtra("commentsCount");
            String isLikedByMe = data.getStringExtra("isLikedByMe");
            String postId = data.getStringExtra("post_id");
            String seenCount = data.getStringExtra("seenCount");
            String deepLink = data.getStringExtra("deep_link");
            if (adapter != null && postId != null) {
                adapter.updateData(likeCount, commentsCount, isLikedByMe, postId, seenCount, -1, deepLink);
            }
        }
    }
}
