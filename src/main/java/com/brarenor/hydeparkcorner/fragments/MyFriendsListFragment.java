/*
 * Lists users of one relationship type for a user (received requests, sent requests or friends),
 * or server search results while a query is active, in a paged RecyclerView with pull-to-refresh.
 * The host tab activity sends search text to whichever tab became visible. onQueryTextChange
 * resets to page 1, and reloadData chooses between loading tab data and searching. Both paths
 * write into originalList, which the adapter wraps, so a page-1 response clears that list in
 * place, later pages append to it, and the adapter is notified. `loading` arms scroll paging only
 * after a full page of 10. `serverCallRunning` keeps one search in flight and re-runs it when the
 * query changed meanwhile.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.Listeners.FriendsResponseListener;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener;
import com.brarenor.hydeparkcorner.Listeners.OnQueryTextListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.MyFriendsTabActivity;
import com.brarenor.hydeparkcorner.handler.FollowingUsersDataHandler;
import com.brarenor.hydeparkcorner.handler.SearchFirendsHandler;
import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;

import java.util.ArrayList;

public class MyFriendsListFragment extends BaseFragment implements OnQueryTextListener {
    private static String TAG = "HPC_FRIENDS";

    /**
     * The adapter is built over this same list, so callbacks clear and append to it rather than
     * replacing it.
     */
    private ArrayList<FriendModel> originalList;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mrecyclerView;

    /**
     * True only when the last response returned exactly 10 entries; cleared when a next-page load
     * starts.
     */
    private boolean loading = true;
    private int pageNo = 1;
    private String userId;
    private String queryText;

    private String friendsType;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FriendsListAdapter friendsAdapter;
    private View progLoading;
    /**
     * Set while a search request is in flight; a new search is not started until the callback
     * clears it.
     */
    private boolean serverCallRunning = false;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the tab becoming visible registers itself, so query text reaches the tab the user
        // is looking at.
        if (isVisibleToUser) {
            MyFriendsTabActivity.setSearchListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_friends_list, container, false);
    }

    /**
     * A non-empty originalList is shown as is. If it is null or empty, onViewCreated loads page 1
     * for friendsType.
     */
    public static MyFriendsListFragment newInstance(ArrayList<FriendModel> originalList, String userId, String friendsType) {
        MyFriendsListFragment f = new MyFriendsListFragment();
        f.friendsType = friendsType;
        f.originalList = originalList;
        f.userId = userId;
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mrecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progLoading = view.findViewById(R.id.progLoading);
        linearLayoutManager = new LinearLayoutManager(activity);
        mrecyclerView.setLayoutManager(linearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.friendsWipeToRefresh);
        // The adapter must exist before loadTabRelatedData runs, because its callback notifies
        // friendsAdapter.
        setLoadMore();
        setAdapter();
        initPullToRefresh();

        if (originalList == null || originalList.size() == 0){
            loadTabRelatedData();
        }
    }

    private void setLoadMore() {
        mrecyclerView.setOnScrollListener(new HidingScrollListener(activity) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onMoved(int distance) {
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                // Same end-of-list test as before: for example, 4 visible + first position 6 >= 10
                // total requests pageNo 2 for the current tab or query.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        ++pageNo;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Uses the pageNo the scroll listener has just incremented, keeping the current mode (tab data
     * or search).
     */
    private void loadMore() {
        reloadData(queryText);
    }


    private void setAdapter() {
        if (mrecyclerView == null){
            return;
        }
        if (originalList == null) {
            originalList = new ArrayList<>();
        }
        friendsAdapter = new FriendsListAdapter(activity, originalList, "FOLLOWING", new boolean[]{false});
        mrecyclerView.setAdapter(friendsAdapter);
    }

    @Override
    public void onQueryTextChange(String newText) {

        // The searching state is updated on every text change, even when the early return below
        // skips reloading.
        if(friendsAdapter != null){
            friendsAdapter.setIsInSearchingState(!TextUtils.isEmpty(newText));
        }
        // Empty text with no previous query and a non-empty list needs no reload, so clearing an
        // already empty search box does not refetch.
        if (TextUtils.isEmpty(newText) && TextUtils.isEmpty(queryText) && originalList != null && originalList.size() > 0){
            return;
        }
        pageNo = 1;
        queryText = newText;
        reloadData(queryText);
    }

    /**
     * Stores the term first, so that when a search is already running its callback sees the newer
     * term and re-runs with it.
     */
    private void reloadData(String searchTerm) {
        this.queryText = searchTerm;
       if (MyTextUtils.isEmpty(searchTerm)){
           loadTabRelatedData();
       }else if (!serverCallRunning){
           searchingFromServer(searchTerm);
       }
    }




    private void loadTabRelatedData() {
        // The refresh spinner is shown only for the first page; later pages load without it.
        if (pageNo == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        FollowingUsersDataHandler listener = new FollowingUsersDataHandler() {
            @Override
            public void onLoadCompleted(FollowingResponseModel responseModel) {
                showProgress(false);
                mSwipeRefreshLayout.setRefreshing(false);
                if (pageNo == 1) {
                    if (originalList == null){
                        originalList = new ArrayList<>();
                    }
                    originalList.clear();
                }
                // success is compared as the string "1". On failure the list keeps whatever the
                // page-1 clearing above left in it.
                if (responseModel.getSuccess().equals("1")) {
                    loading = responseModel.getFollowing().size() == 10;
                    originalList.addAll(responseModel.getFollowing());
                    friendsAdapter.notifyDataSetChanged();
                }
            }
        };
        // Any other value of friendsType, or an empty one, sends no request.
        if (!TextUtils.isEmpty(friendsType)) {
            if (friendsType.equals("ACCEPT_REQUEST")) {
                FollowingUsersDataHandler.loadNewRequests(activity, userId, "" + pageNo, listener);
            } else if (friendsType.equals("PENDING")) {
                FollowingUsersDataHandler.loadSentRequests(activity, userId, "" + pageNo, listener);
            } else if (friendsType.equals("FRIEND")) {
                FollowingUsersDataHandler.loadFriends(activity, userId, "" + pageNo, listener);
            }
        }
    }

    private void showProgress(boolean show) {
        if (progLoading != null) {
            if (show) {
                progLoading.setVisibility(View.VISIBLE);
            } else {
                progLoading.setVisibility(View.GONE);
            }
        }
    }

    private void initPullToRefresh() {
        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor,
                R.color.myPrimaryColor,
                R.color.myPrimaryColor);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Restarts paging for the current mode; the list is cleared only when the page-1
                // response arrives.
                pageNo = 1;
                reloadData(queryText);
            }
        });
    }

    private void searchingFromServer(final String text) {
        queryText = text;
        if (MyTextUtils.isEmpty(text) || serverCallRunning) {
            return;
        }
        MyLogger.d(TAG, "searching for " + text);
        serverCallRunning = true;
        SearchFirendsHandler.searchFriends(activity, text, "" + pageNo, new FriendsResponseListener() {
            @Override
            public void onFriendsReceived(FriendsListResponse response) {
                mSwipeRefreshLayout.setRefreshing(false);
                serverCallRunning = false;
                // If the query changed while this request was in flight, a search for the latest
                // query starts now. This response is still applied below whenever queryText is
                // non-empty.
                if (!text.equals(queryText)) {
                    searchingFromServer(queryText);
                }
                if (response.getSuccess() == 1) {
                    if (!MyTextUtils.isEmpty(queryText)) {
                        loading = response.getUsersFound().size() == 10;
                        if (originalList == null) {
                            originalList = new ArrayList<FriendModel>();
                        }
                        // Page 1 replaces the list contents; later pages append to them.
                        if (pageNo == 1) {
                            originalList.clear();
                        }
                        originalList.addAll(response.getUsersFound());
                        friendsAdapter.notifyDataSetChanged();
                    }
                }
                Utils.dissmissdialog();
            }
        });
    }

    /**
     * Empties the list and reloads page 1 for the current mode, either tab data or the active
     * search.
     */
    public void clearData() {
        pageNo = 1;
        if (originalList != null) {
            originalList.clear();
        }
        if (friendsAdapter != null){
            friendsAdapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(queryText)){
            loadTabRelatedData();
        }else{
            searchingFromServer(queryText);
        }


    }

    /**
     * Prepends the entry and scrolls to the top so the new row is visible.
     */
    public void addFriend(FriendModel friend) {
        if (friend == null) return;

        if (originalList != null) {
            originalList.add(0, friend);
        }
        if (friendsAdapter != null) {
            friendsAdapter.notifyItemInserted(0);
        }
        if (linearLayoutManager != null){
            linearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Removes the first entry with a matching id. The break is needed because removing from
     * originalList inside the for-each loop would throw ConcurrentModificationException on the
     * next iteration.
     */
    public void removeFriendIfExist(FriendModel friend) {
        if (friend == null || originalList == null) return;
        int index = 0;
        for (FriendModel f: originalList){
            if (f.getId().equals(friend.getId())){
                originalList.remove(index);
                friendsAdapter.notifyItemRemoved(index);
                break;
            }
            index ++;
        }
    }
}
