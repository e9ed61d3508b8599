/*
 * Drives a search screen whose single RecyclerView shows one of three result types chosen by the
 * search box text: trending topics and people when the box is empty, hashtag results when the text
 * starts with "#", and friend results otherwise. Text edits and pull-to-refresh reset page to 1
 * and call loadData, while scrolling to the last item raises page and calls it again. Each
 * response callback either replaces the adapter (page 1) or appends to the list it already holds
 * (later pages). The callbacks also decide whether more pages may exist: a page of at least 10
 * items re-arms the loading flag.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.NewFriendsListAdapter;
import com.brarenor.hydeparkcorner.Adapters.SearchTopicOrFriendAdapter;
import com.brarenor.hydeparkcorner.Adapters.TrendingBeamAdapter;
import com.brarenor.hydeparkcorner.Listeners.FriendsSearchResponseListener;
import com.brarenor.hydeparkcorner.Listeners.HashTagsReceiveListener;
import com.brarenor.hydeparkcorner.Listeners.TrendsReceivedListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.handler.TrendingAndPeopleYouMayKnowHandler;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;
import com.brarenor.hydeparkcorner.modelClasses.HashTagsWithBeams;
import com.brarenor.hydeparkcorner.modelClasses.TrendingModel;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchTopicOrFriendActivity extends BaseActivity implements TextWatcher {

    private EditText etSearchView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Scroll metrics, recomputed on every scroll event to detect when the last item is on screen.
     */
    private int totalItemCount, pastVisiblesItems,
            visibleItemCount;
    /**
     * True while another page may exist; the scroll listener clears it as soon as it asks for a
     * page, so one scroll gesture cannot request several pages, and each response sets it again.
     */
    private boolean loading = true;
    /**
     * 1-based page sent to the server; page 1 replaces the shown data and higher pages append to
     * it.
     */
    private int page = 1;
    private SearchTopicOrFriendAdapter topicsAndFriendsAdapter;
    private TrendingBeamAdapter hashTagsAdapter;
    private NewFriendsListAdapter friendsListAdapter;
    private HashTagsWithBeams trendingAndPeople;
    private TrendingModel searchedHashTags;
    private ArrayList<FriendModel> searchedFriends;

    private String TAG = "HPC_SEARCH";
    /**
     * Set while a friend search request is in flight so that typing does not start overlapping
     * friend requests.
     */
    private boolean loadingFriends = false;
    /**
     * Text the in-flight friend search was sent with, compared on response against the current box
     * text.
     */
    private String searchingFriendsForKeyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic_or_friend);
        etSearchView = (EditText) findViewById(R.id.freinds_searchbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        etSearchView.setHint(R.string.search);

        initLoadMoreListener();
        etSearchView.addTextChangedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from the first page of whatever result type the current
                // text selects.
                page = 1;
                loadData();
            }
        });

        // Load the trending and people
        loadTopicAndPeoples();
    }

    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // Example: 5 children visible, first visible position 15, 20 items in total gives
                // 5 + 15 >= 20, so page goes from 1 to 2 and the next page is requested.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    loading = false;
                    page++;
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        // The empty and hashtag branches clear loadingFriends, so a friend response that arrives
        // after the text changed type cannot block later friend searches.
        if (TextUtils.isEmpty(etSearchView.getText().toString())) { // Search view is empty
            loadingFriends = false;
            loadTopicAndPeoples();
        } else if (etSearchView.getText().toString().startsWith("#")) {
            loadingFriends = false;
            searchHashTags();
        } else {
            // While a friend request is pending, the new text is not sent here; the pending
            // response compares keywords and starts the follow-up search itself.
            if (!loadingFriends) // Only search if not searching any friend
                searchFriends();
        }
    }

    private void searchFriends() {
        MyLogger.d(TAG, "search friends " + page);

        loadingFriends = true;
        // Captured before the request so the callback can tell whether the user kept typing.
        searchingFriendsForKeyword = etSearchView.getText().toString();
        TrendingAndPeopleYouMayKnowHandler.searchFriends(this, page + "", searchingFriendsForKeyword, new FriendsSearchResponseListener() {
            @Override
            public void onSearchFriendsResult(FriendsListResponse friendsListResponse) {
                // Check if text is empty, dont cary on searching further if it is
                if (TextUtils.isEmpty(etSearchView.getText().toString()))
                    return;
                loadingFriends = false;
                // If the text changed while waiting, the current list is narrowed with the old
                // keyword and a new search is sent with the current text, which sets
                // loadingFriends again. The old response is still applied below.
                if(!TextUtils.isEmpty(etSearchView.getText().toString()) && !searchingFriendsForKeyword.equals(etSearchView.getText().toString())){
                    filterDataLocally(searchingFriendsForKeyword);
                    searchFriends();
                }

                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                if (friendsListResponse != null) {
                    if (friendsListResponse.getSuccess() == 1) {
                        // A page of 10 or more users is taken as full, so more may follow; for
                        // example, 7 users stop further paging.
                        if (friendsListResponse.getUsersFound() != null && friendsListResponse.getUsersFound().size() >= 10) {
                            loading = true;
                        } else {
                            loading = false;
                        }

                        if (page == 1) { // this is first page so replace data
                            searchedFriends = friendsListResponse.getUsersFound();
                            friendsListAdapter = new NewFriendsListAdapter(
                                    SearchTopicOrFriendActivity.this, searchedFriends, "FOLLOWER"
                            );
                            mRecyclerView.setAdapter(friendsListAdapter);
                        } else {
                            if (searchedFriends != null) {
                                // Example: 10 users shown and 10 received gives positionStart 10
                                // and itemCount 10, so only the new rows are inserted.
                                int positionStart = searchedFriends.size();
                                searchedFriends.addAll(friendsListResponse.getUsersFound());
                                int itemCount = searchedFriends.size() - positionStart;
                                friendsListAdapter.notifyItemRangeInserted(positionStart, itemCount);
                            }
                        }
                    } else if (friendsListResponse.getSuccess() == 2) {
                        loading = false;
                        if (page == 1) { // this is first page so replace data
                            searchedFriends = new ArrayList<>();
                            friendsListAdapter = new NewFriendsListAdapter(
                                    SearchTopicOrFriendActivity.this, searchedFriends, "FOLLOWER");
                            mRecyclerView.setAdapter(friendsListAdapter);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes, in place, every loaded friend whose full name does not contain the keyword
     * (case-sensitive), then redraws the whole list. It does nothing when the list is null or
     * empty or the keyword is empty.
     */
    private void filterDataLocally(String searchingFriendsForKeyword) {
        if(searchedFriends != null && !TextUtils.isEmpty(searchingFriendsForKeyword)){
            if(searchedFriends.size() == 0)
                return;
            Iterator<FriendModel> iterator = searchedFriends.iterator();
            while (iterator.hasNext()) {
                FriendModel friend = iterator.next();
                if (!friend.getFullname().contains(searchingFriendsForKeyword)) {
                    iterator.remove();
                }
            }
            friendsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the full box text, including the leading "#". Unlike friend search it has no in-flight
     * guard, so each text change sends a request.
     */
    private void searchHashTags() {
        MyLogger.d(TAG, "loading hash tags " + page);
        TrendingAndPeopleYouMayKnowHandler.searchHashTags(this, page + "", etSearchView.getText().toString(), new HashTagsReceiveListener() {
            @Override
            public void onHashTagsReceived(TrendingModel trendingModel) {
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);

                // Here the success code is a string, and any value other than "1" leaves the shown
                // list unchanged.
                if (trendingModel != null && trendingModel.getSuccess().equalsIgnoreCase("1")) {
                    if (trendingModel.getTopicsListModels() != null && trendingModel.getTopicsListModels().size() >= 10) {
                        loading = true;
                    } else {
                        loading = false;
                    }

                    if (page == 1) { // this is first page so replace data
                        searchedHashTags = trendingModel;
                        hashTagsAdapter = new TrendingBeamAdapter(SearchTopicOrFriendActivity.this, searchedHashTags.getTopicsListModels());
                        mRecyclerView.setAdapter(hashTagsAdapter);
                    } else {
                        // Appends the new topics to the model kept from page 1 and notifies only
                        // the inserted range.
                        if (searchedHashTags.getTopicsListModels() != null) {
                            int positionStart = searchedHashTags.getTopicsListModels().size();
                            searchedHashTags.getTopicsListModels().addAll(trendingModel.getTopicsListModels());
                            int itemCount = searchedHashTags.getTopicsListModels().size() - positionStart;
                            hashTagsAdapter.notifyItemRangeInserted(positionStart, itemCount);
                        }
                    }
                }
            }
        });
    }

    private void loadTopicAndPeoples() {
        MyLogger.d(TAG, "loading topic and peoples " + page);
        // The refresh spinner is shown only for the first page; later pages load without it.
        if (page == 1)
            mSwipeRefreshLayout.setRefreshing(true);
        TrendingAndPeopleYouMayKnowHandler.loadHashTagsAndPeoples(this, page + "", new TrendsReceivedListener() {
            @Override
            public void onTrendsReceived(final HashTagsWithBeams trendingAndPeople) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (trendingAndPeople != null) {
                    if (trendingAndPeople.getSuccess() == 1) {
                        hideErrorMsg(true, "");
                        // Whether more pages exist is judged only by the number of topics in the
                        // response.
                        if (trendingAndPeople.getTopics() != null && trendingAndPeople.getTopics().size() >= 10) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                        if (page == 1) { // this is first page so replace data
                            SearchTopicOrFriendActivity.this.trendingAndPeople = trendingAndPeople;
                            topicsAndFriendsAdapter = new SearchTopicOrFriendAdapter(SearchTopicOrFriendActivity.this, SearchTopicOrFriendActivity.this.trendingAndPeople);
                            mRecyclerView.setAdapter(topicsAndFriendsAdapter);
                        } else {
                            // Later pages append topics to the model held by the adapter and then
                            // redraw the whole list.
                            if (SearchTopicOrFriendActivity.this.trendingAndPeople.getTopics() != null) {
                                int positionStart = SearchTopicOrFriendActivity.this.trendingAndPeople.getTopics().size();
                                SearchTopicOrFriendActivity.this.trendingAndPeople.getTopics().addAll(trendingAndPeople.getTopics());
                                int itemCount = SearchTopicOrFriendActivity.this.trendingAndPeople.getTopics().size();
                                topicsAndFriendsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A failure replaces the list with a message; this loader is the only one
                        // that shows or hides the error view.
                        if (trendingAndPeople.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_NO_INTERNET_CONNECTION) { // No internet
                            hideErrorMsg(false, getString(R.string.internet_not_connected));
                        } else {
                            hideErrorMsg(false, getString(R.string.unknown_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * When hide is true, the list is shown and the message is hidden; otherwise the list is hidden
     * and errorMsg is shown. It does nothing if the layout has no tvErrorMsg view.
     */
    private void hideErrorMsg(boolean hide, String errorMsg) {
        TextView tvMsg = (TextView) findViewById(R.id.tvErrorMsg);
        if (tvMsg != null && hide) {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
        } else if (tvMsg != null) {
            mRecyclerView.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(errorMsg);
        }
    }

    /**
     * Returns RESULT_OK with "needToOpenScreen" set to 1 to the activity that started this one,
     * then closes this screen.
     */
    public void returnResultWhoToFollow() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("needToOpenScreen", 1); // open who to follow
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every edit restarts paging at page 1, so each keystroke can replace the list with the first
     * page of a new search.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Try to search with the typed text
        page = 1;
        loadData();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
