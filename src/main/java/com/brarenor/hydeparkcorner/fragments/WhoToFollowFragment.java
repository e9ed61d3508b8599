/*
 * Shows a paged list of suggested users, keeping only entries whose status is ADD_FRIEND, plus a
 * keyword search that can replace that list. loadSuggestions asks the server for the current
 * pageNo. Its callback filters the users and saves both the list and the page number in the
 * MainStorageUtil singleton, so a recreated view restores them without a network call. A scroll
 * listener moves to the next page when the last row is visible and the loading flag allows it.
 * handleSearchLocally decides between a server search (searchFriends) and restoring the cached
 * suggestions. onDestroy nulls the views, and the async callbacks check for that before touching
 * the UI.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener2;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;
import com.brarenor.hydeparkcorner.modelClasses.PotentialFriendModel;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

public class WhoToFollowFragment extends BaseFragment {
    Context context;
    FriendsListAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    ImageView arrowImage;
    EditText searchBar;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    int visibleChildCount, totalItemCount, firstVisibleItem;
    ArrayList<FriendModel> friends;
    /**
     * Means "another page may be requested" rather than "a request is running": it is set true
     * after a successful page and false on failure or an empty result.
     */
    private boolean loading = false;
    /**
     * One-based page sent as page_no; page 1 replaces the list, and any higher page appends to it.
     */
    int pageNo = 1;
    int lastPage = 1;
    /**
     * These two tags are matched against the adapter_name extra in onActivityResult.
     */
    String friendsAdapterTag = "FriendsListAdapter";
    String followerAdapterTag = "FollowerAdapter";
    /**
     * Current search text; an empty value means the fragment is showing suggestions rather than
     * search results.
     */
    private String searchStr = "";
    /**
     * True while a search request is in flight; handleSearchLocally will not start another one
     * meanwhile.
     */
    private boolean loadingData = false;
    /**
     * Keyword of the most recent search request, compared with searchStr when the response arrives
     * to detect that the text has changed since.
     */
    private String requestedKeyword = "";
    /**
     * Bound to the thread that constructs the fragment; addData posts its delayed list updates
     * here.
     */
    Handler handler = new Handler();
    MainStorageUtil storageUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for adapters, dialogs and preference reads; it is cleared again in onDetach.
        this.context = context;
    }

    public WhoToFollowFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popularfragment, container, false);
        ((MainActivity) context).setHeaderForPeopleWhoMayYouKnow(getString(R.string.people_you_may_know));
        storageUtil = MainStorageUtil.getInstance();
        searchBar = (EditText) view.findViewById(R.id.freinds_searchbar);
        emptyText = (TextView) view.findViewById(R.id.freindstext);
        arrowImage = (ImageView) view.findViewById(R.id.arraowpopular);

        friends = new ArrayList<>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar5);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the callback replace the list instead of appending to
                // it.
                pageNo = 1;
                loadSuggestions();
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the refresh spinner down by the toolbar height so the toolbar does not hide
            // it.
            refreshLayout.setProgressViewOffset(false, 0, Utils.getToolbarHeight(getActivity()));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new HidingScrollListener2(context) {

            @Override
            public void onHide() {
            }

            @Override
            public void onMoved(int distance) {

            }

            @Override
            public void onShow() {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // get last visible item data
                visibleChildCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if ((visibleChildCount + firstVisibleItem) >= totalItemCount) {
                        // Cleared before requesting so that further scroll events fire no
                        // duplicate requests until a callback sets it true again.
                        loading = false;
                        pageNo++;
                        // While a search is active, scrolling pages through the search results
                        // instead of the suggestions.
                        if (!searchStr.isEmpty()) {
                            searchFriends(searchStr, String.valueOf(pageNo));
                        } else {
                            loadSuggestions();
                        }
                    }
                }
            }
        });

        // An empty cache triggers a page 1 fetch. Otherwise the cached list and its page number
        // are restored and paging is enabled without any request.
        if (storageUtil.getWhoToFollowList().size() == 0) {
            adapter = new FriendsListAdapter(context, friends, "FOLLOWING", "People You May Know");
            recyclerView.setAdapter(adapter);
            loadSuggestions();
        } else {
            loading = true;
            progressBar.setVisibility(View.GONE);
            pageNo = storageUtil.getPageNumberWhoToFollow();
            friends = getUnFollowerList(storageUtil.getWhoToFollowList());
            adapter = new FriendsListAdapter(context, friends, "FOLLOWING", "People You May Know");
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    public void loadSuggestions() {
        // Only page 1 shows the swipe spinner; both branches keep the progress bar hidden.
        if (pageNo == 1) {
            refreshLayout.setRefreshing(true);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // The session token and user id come from stored preferences and default to an empty
        // string.
        Builders.Any.U ionBuilder = Config.buildIon(getActivity())
                .setTimeout(100000)
                .setBodyParameter("method", "getFamousUsers")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", getActivity()))
                .setBodyParameter("page_no", String.valueOf(pageNo))
                .setBodyParameter("user_id", Utils.getDatastring("id", "", getActivity()));

        ionBuilder.setBodyParameter("language", AppUtils.getLanguage(getContext()))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String string) {
                // refreshLayout is null after onDestroy, so a response that arrives once the view
                // is gone is ignored entirely.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    if (e == null) {
                        try {
                            // The page number is stored before parsing, so it is saved even if
                            // parsing then fails.
                            storageUtil.setPageNumberWhoToFollow(pageNo);
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();
                            PotentialFriendModel friendModel = gson.fromJson(string, PotentialFriendModel.class);
                            // A null user list or status throws here and is handled by the catch
                            // below.
                            ArrayList<FriendModel> tmpList = getUnFollowerList(friendModel.getUsers());
                            // Page 1 rebuilds the adapter and replaces the cache. Later pages are
                            // appended by addData after a 200 ms delay.
                            if (pageNo == 1) {
                                friends = tmpList;
                                storageUtil.setWhoToFollowList(friends);
                                adapter = new FriendsListAdapter(context, friends, "FOLLOWING", "People You May Know");
                                recyclerView.setAdapter(adapter);
                                showBubblePopup();
                            } else {
                                addData(tmpList);
                            }

                            // Tops up short pages automatically. Example: the server returns 10
                            // users and 7 are ADD_FRIEND; 7 < 10, so page + 1 is fetched straight
                            // away. This chaining stops once the server returns an empty page.
                            if (tmpList.size() < 10 && friendModel.getUsers().size() > 0) {
                                pageNo = pageNo + 1;
                                loadSuggestions();
                            } else {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            // The check runs on friends before any delayed addData append, so for
                            // later pages it sees the earlier items.
                            if (friendModel.getSuccess().equalsIgnoreCase("0")
                                    && friends != null && friends.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("Sorry, No User Found");
                                loading = false;
                            } else {
                                emptyText.setVisibility(View.GONE);
                                loading = true;
                            }

                        } catch (Exception e1) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (friends != null && friends.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("Sorry, No User Found");
                            }
                            loading = false;
                            Crashlytics.logException(e1);
                        }
                    } else {
                        // On a network error a snackbar is shown and paging stops; a swipe refresh
                        // starts again from page 1.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        AppUtils.showSnackBarDialog(context, getString(R.string.no_internet));
                        loading = false;
                    }
                }
            }
        });
    }

    /**
     * Waits 100 ms after the adapter is set so the RecyclerView can lay out rows, then anchors the
     * tutorial bubble to the third visible row. AppUtils may return no builder, in which case
     * nothing is shown.
     */
    private void showBubblePopup() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null)   // left within the delay: the view is gone
                    return;
                View slideListView = layoutManager.getChildAt(2);
                BubbleShowCaseBuilder customBubbleBuilder = AppUtils.getBubbleShowCase(
                        context,
                        Constants.BubbleNavigationId.WHO_TO_FOLLOW.value(),
                        getString(R.string.tutorial_who_to_follow),
                        slideListView,
                        BubbleShowCase.ArrowPosition.TOP,
                        BubbleShowCase.HighlightMode.VIEW_LAYOUT,
                        null);

                if (customBubbleBuilder != null) {
                    customBubbleBuilder.show();
                }
            }
        }, 100);
    }

    private void printInvalidEncryptedIds(final ArrayList<FriendModel> friendList) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<String> arrInvalidIds = new ArrayList<>();
                MyLogger.d("HPC_", "totla list size " + friendList.size());
                for (int i = 0; i < friendList.size(); i++) {
                    MyLogger.d("HPC_", i + ": " + friendList.get(i).getFullname() + " -> " + MyWorkingExcryption.decrypt(friendList.get(i).getFullname()));
                    if (!MyWorkingExcryption.isDecryptable(friendList.get(i).getFullname())) {
                        arrInvalidIds.add(friendList.get(i).getId());
                    }
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String selectedIds = "";
                for (int i = 0; i < arrInvalidIds.size(); i++) {
                    selectedIds += ("," + arrInvalidIds.get(i));
                }
                MyLogger.d("HPC_DESC " + selectedIds);
                return null;
            }
        }.execute();
    }

    /**
     * Keeps entries whose status equals ADD_FRIEND, ignoring case, in their original order. A null
     * list or a null status throws.
     */
    private ArrayList<FriendModel> getUnFollowerList(ArrayList<FriendModel> followingInfo) {
        ArrayList<FriendModel> filterList = new ArrayList<>();
        for (FriendModel friend : followingInfo) {
            if (friend.getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                filterList.add(friend);
            }
        }
        return filterList;
    }

    /**
     * After 200 ms on the handler, appends each item and notifies its position. Example: with 10
     * items, adding 3 notifies positions 10, 11 and 12. The whole list is then saved to the cache.
     */
    private void addData(final ArrayList<FriendModel> tmpaddData) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tmpaddData.size(); i++) {
                    friends.add(tmpaddData.get(i));
                    if (adapter != null) {
                        adapter.notifyItemInserted(friends.size() - 1);
                    }
                }
                storageUtil.setWhoToFollowList(friends);
            }
        }, 200);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Views are nulled here; the network callbacks and the bubble runnable check refreshLayout or
     * layoutManager before using them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        recyclerView = null;
        refreshLayout = null;
        emptyText = null;
        arrowImage = null;
        searchBar = null;
        layoutManager = null;
        progressBar = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 12 carries state, position and adapter_name extras. Both tags update the
        // same row of the single adapter.
        if (resultCode == 12) {
            String state = data.getStringExtra("state");
            String pos = data.getStringExtra("position");
            String adapterName = data.getStringExtra("adapter_name");
            if (state != null) {
                if (adapterName.equals(friendsAdapterTag)) {
                    // The position arrives as a string and is parsed with StringValueParser before
                    // the row is updated and redrawn.
                    adapter.setStateDataItem(StringValueParser.parseInt(pos), state);
                    adapter.notifyItemChanged(StringValueParser.parseInt(pos));
                } else if (adapterName.equals(followerAdapterTag)) {
                    adapter.setStateDataItem(StringValueParser.parseInt(pos), state);
                    adapter.notifyItemChanged(StringValueParser.parseInt(pos));
                }
            }
        }
    }

    /**
     * A non-empty query resets to page 1 and searches unless a search is already running; that
     * running search's callback will then re-issue for the latest text. An empty query restores
     * the cached suggestions and page without a network call.
     */
    public void handleSearchLocally(String query) {
        if (!query.isEmpty()) {
            pageNo = 1;
            searchStr = query;
            if (!loadingData) {
                searchFriends(searchStr, "1");
            }
        } else {
            searchStr = "";
            pageNo = storageUtil.getPageNumberWhoToFollow();
            friends = getUnFollowerList(storageUtil.getWhoToFollowList());
            adapter = new FriendsListAdapter(context, friends, "FOLLOWING", "People You May Know");
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Records the keyword and marks a search as in flight before sending the searchFriend request
     * for the given page.
     */
    public void searchFriends(final String keyword, final String page) {
        MyLogger.d("HPC_", "Searching friends for " + keyword + " page " + page);
        requestedKeyword = keyword;
        loadingData = true;
        Builders.Any.U ionBuilder = Config.buildIon(getActivity())
                .setTimeout(100000)
                .setBodyParameter("method", "searchFriend")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter("page_no", page)
                .setBodyParameter("keyword", keyword);

        ionBuilder.setBodyParameter("language", AppUtils.getLanguage(context))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                MyLogger.d("HPC_", s);
                loadingData = false;
                // the search text changed while this request was running
                if (!requestedKeyword.equals(searchStr)) {
                    searchFriends(searchStr, "1");
                }
                if (e == null) {
                    try {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        FriendsListResponse friendsList = gson.fromJson(s, FriendsListResponse.class);
                        // If the search text was cleared meanwhile, the cached suggestions are
                        // shown instead, with the FOLLOWER label.
                        if (searchStr.isEmpty()) {
                            friends = getUnFollowerList(storageUtil.getWhoToFollowList());
                            adapter = new FriendsListAdapter(context, friends, "FOLLOWER", "People You May Know");
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (friendsList.getUsersFound() != null) {
                                // Page "1" replaces the adapter with filtered results. Later pages
                                // are appended through the adapter. Example: 10 rows plus 4 new
                                // ones notifies a range insert starting at 10 with count 4.
                                if (page.equalsIgnoreCase("1")) {
                                    adapter = new FriendsListAdapter(context, filterForUnFollowed(friendsList.getUsersFound()), "FOLLOWER", "People You May Know");
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    ArrayList<FriendModel> tmpaddData = new ArrayList<>();
                                    tmpaddData.addAll(filterForUnFollowed(friendsList.getUsersFound()));
                                    for (FriendModel friend : tmpaddData)
                                        adapter.addDataInListWhileSearchPagination(friend);
                                    adapter.notifyItemRangeInserted(adapter.getItemCount() - tmpaddData.size(), tmpaddData.size());
                                }
                            }

                            // Paging is decided by the size of friends, the suggestion list, which
                            // search results do not change.
                            if (friends.size() == 0) {
                                loading = false;
                            } else {
                                loading = true;
                            }

                            // A success value of "2" on page 1 is treated as no results: the list
                            // is hidden and the message is shown.
                            if (friendsList.getSuccessStr().equalsIgnoreCase("2") && page.equals("1")) {
                                emptyText.setText("Sorry, No User Found");
                                loading = false;
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        AppUtils.handleException(context, e1);
                        loading = false;
                    }
                } else {
                    e.printStackTrace();
                    AppUtils.handleException(context, e);
                    loading = false;
                }
            }
        });

    }

    /**
     * Matches ADD_FRIEND case-sensitively, unlike getUnFollowerList. A null or empty input returns
     * an empty list.
     */
    private ArrayList<FriendModel> filterForUnFollowed(ArrayList<FriendModel> freindlist) {
        ArrayList<FriendModel> tmpList = new ArrayList<>();
        if (freindlist != null && freindlist.size() > 0) {
            for (int i = 0; i < freindlist.size(); i++) {
                if (freindlist.get(i).getStatus().equals("ADD_FRIEND")) {
                    tmpList.add(freindlist.get(i));
                }
            }
        }
        return tmpList;
    }
}
