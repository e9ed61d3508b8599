/*
 * Shows a list of topics fetched from the server when the search bar is empty, and a list of
 * matching users when it has text. Typing or pressing enter starts a page-1 search: followed users
 * stored locally are filtered into friendsList at once, then a "searchFriend" request appends
 * server results not already listed. Scrolling to the end fetches the next page of whichever list
 * is shown. The flag loading gates that paging, and it is reset by each response. The counter
 * callNumber makes sure only the response for the newest keyword is applied.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.Adapters.TrendingBeamAdapter;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;
import com.brarenor.hydeparkcorner.modelClasses.TopicsListModel;
import com.brarenor.hydeparkcorner.modelClasses.TrendingModel;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class FriendsActivity extends BaseActivity {

    private MainStorageUtil mainStorageUtil;
    private EditText freinds_searchbar;
    private TextView freindstext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mrecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private FriendsListAdapter adapter;
    private Toolbar mToolbar;
    /**
     * Rows of the search list, passed to each new FriendsListAdapter; it is cleared and refilled
     * for every page-1 search, and later pages add to it.
     */
    private ArrayList<FriendModel> friendsList;
    /**
     * Holds the same list object that was passed to the current TrendingBeamAdapter, so later
     * topic pages are added into it before the range-insert notify.
     */
    private ArrayList<TopicsListModel> topics;
    private ProgressBar progressBar6;
    /**
     * Used by addData to insert server results 10 ms after the response is handled.
     */
    Handler handler = new Handler();
    private String friendsAdapterName="FriendsListAdapter";
    private String followersAdapterName = "FollowerAdapter";

    /**
     * Next page numbers for the search list (page) and the topic list (topicPage); both start at 1
     * and are reset to 1 when a new query or refresh begins.
     */
    private int page = 1, topicPage = 1;
    /**
     * True when the scroll listener may ask for another page; set false as soon as a page is
     * requested, and set again by the response, so one scroll gesture cannot send several
     * requests.
     */
    private boolean loading=true;
    private int callNumber = 1;//this will be used to call the search listener again


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the saved language (default "en-US") before the layout is inflated, so the
        // inflated strings use it.
        AppUtils.setLocale(this, Utils.getDatastring("user_language", "en-US", this));


        setContentView(R.layout.activity_friends);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        // A pull-to-refresh reloads page 1 of whichever list the search bar's content selects.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(freinds_searchbar.getText().toString().length()==0){
                    topicPage =1;
                    // Refresh items
                    loadTopics(String.valueOf(topicPage),"5");
                }else{
                    page =1;
                    // Passes the current callNumber unchanged, so the response is still accepted
                    // unless the user types again first.
                    searchFriends(String.valueOf(page),callNumber);
                }
            }
        });


        freinds_searchbar = (EditText) findViewById(R.id.freinds_searchbar);
        freinds_searchbar.requestFocus();

        progressBar6 = (ProgressBar) findViewById(R.id.progressBar6);
        // Must run after freinds_searchbar and before freindstext are assigned; the key listener
        // only reads freindstext when a key is pressed, by which time it is set.
        initSearchOnEnter();
        freindstext = (TextView) findViewById(R.id.freindstext);
        friendsList = new ArrayList<>();

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#45619d"));
        mToolbar.setBackground(colorDrawable);
        setSupportActionBar(mToolbar);
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mrecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_action_back);
        backArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            // The layout manager is attached only inside this action-bar check, and the scroll
            // listener below reads positions from it.
            mrecyclerView.setLayoutManager(linearLayoutManager);
        }

        mrecyclerView.setOnScrollListener(new HidingScrollListener(this) {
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
                // Example: 5 rows visible, first visible position 5, 10 items in total gives 5 + 5
                // >= 10, so the next page is requested.
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // An empty search bar means topics are on screen, so the next topic page is
                    // loaded; otherwise the next search page is loaded.
                    if (freinds_searchbar.getText().toString().length() == 0) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            topicPage++;

                            loadTopics(String.valueOf(topicPage), "10");


                        }
                    } else {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            page++;
                            searchFriends(String.valueOf(page),callNumber);
                        }
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        freinds_searchbar.addTextChangedListener(searchTextWatcher);
        // First topic page of 10 rows, shown before the user types anything.
        loadTopics("1","10");
    }

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the text goes back to page 1 of the topics and restarts the counter at 1.
            if (TextUtils.isEmpty(s)) {
                topicPage = 1;
                loadTopics(String.valueOf(topicPage), "10");
                callNumber = 1;//this will be used to call the search listener again
            } else {
                if (freinds_searchbar.getText().toString().isEmpty()) {
                    callNumber = 1;
                }

                // Each edit starts a fresh page-1 search with a new counter value. Example: typing
                // "a" sends call 2 and then "ab" sends call 3, so when the answer for call 2
                // arrives it no longer matches callNumber and is ignored.
                page = 1;//reset the search here
                callNumber++;
                searchFriends(page + "",callNumber);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs one page of the friend search for the current text in the bar; page_no must parse as an
     * integer. Page 1 first replaces the list with local matches, and the server response is
     * applied only if callNo still equals callNumber.
     */
    public void searchFriends(String page_no,final int callNo) {
        if (Integer.parseInt(page_no) == 1) {
            handleLocalSearch(freinds_searchbar.getText().toString());
        }
        progressBar6.setVisibility(View.GONE);
        MyLogger.d("HPC_API", "call no  " + callNo);

        Config.buildIon(this)
                .setTimeout(100000)
                .setBodyParameter("method", "searchFriend")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("page_no", page_no)
                .setBodyParameter("keyword", freinds_searchbar.getText().toString()).setBodyParameter("language", AppUtils.getLanguage(FriendsActivity.this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (callNo != callNumber) // an answer for an earlier keyword
                            return;
                        if (progressBar6 != null) {
                            progressBar6.setVisibility(View.GONE);
                        }
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (e == null) {
                            try {
                                FriendsListResponse response = new GsonBuilder().create().fromJson(result, FriendsListResponse.class);
                                // Success code 1 with a non-empty usersFound list sends the users
                                // to addData, which adds them after a delay.
                                if (response.getSuccess() == 1) {
                                    if (response != null && response.getUsersFound() != null && response.getUsersFound().size() > 0) {

                                        final ArrayList<FriendModel> tempList = new ArrayList<FriendModel>();
                                        tempList.addAll(response.getUsersFound());
                                        addData(tempList);
                                    }
                                    if (friendsList == null) {
                                        friendsList = new ArrayList<>();
                                    }
                                }
                                // Paging stays enabled only while the list has rows. This runs
                                // before the delayed addData inserts the new users, so it counts
                                // the rows present at this moment.
                                loading = friendsList.size() == 0 ? false : true;


                                // A success string of "2" with an empty list shows the "no users
                                // found" text in place of the list.
                                if (response.getSuccessStr().equalsIgnoreCase("2") && friendsList.size() == 0) {
                                    freindstext.setText(getString(R.string.no_users_found));
                                    loading = false;
                                    freindstext.setVisibility(View.VISIBLE);
                                    mrecyclerView.setVisibility(View.GONE);
                                } else {
                                    freindstext.setVisibility(View.GONE);
                                    mrecyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                loading = false;
                            }
                        } else {
                            e.printStackTrace();
                            loading = false;
                        }
                    }
                });
    }


    /**
     * Builds a new adapter over friendsList. Each page-1 search therefore starts on a fresh
     * adapter, and addData notifies that adapter as rows are added.
     */
    private void resetAdapter() {
        adapter = new FriendsListAdapter(this, friendsList, "FOLLOWER", "tvFriends");
        mrecyclerView.setAdapter(adapter);
    }

    /**
     * Fills friendsList with followed users whose full name contains the search text, ignoring
     * case (for example, "an" matches "Anna"), so results show before the server answers.
     */
    private void handleLocalSearch(String searchText) {
        if (friendsList == null) {
            friendsList = new ArrayList<>();
        }
        friendsList.clear();
        if (mainStorageUtil == null) {
            mainStorageUtil = MainStorageUtil.getInstance();
        }
        ArrayList<FriendModel> followingsList = mainStorageUtil.getFollowingsList(false);
        for (int i = 0; i < followingsList.size(); i++) {
            if (followingsList.get(i).getFullname().toLowerCase().contains(searchText.toLowerCase()))
                friendsList.add(followingsList.get(i));
        }
        resetAdapter();
    }

    /**
     * Drops users whose id is already listed, then after 10 ms checks each one again with
     * isExistInPreList before adding it. Each added user gets an insert notification at the end of
     * the list and is also passed to the adapter's pagination hook.
     */
    private void addData(final ArrayList<FriendModel> newItems) {
        final ArrayList<FriendModel> tempList = filterForAlreadyExistsFriends(newItems);
        MyLogger.d("HPC_FRIENDS_GLOB","List size after filter "+tempList.size());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tempList.size(); i++) {
                    if (!isExistInPreList(tempList.get(i))) {
                        friendsList.add(tempList.get(i));
                        adapter.notifyItemInserted(friendsList.size() - 1);
                        adapter.addDataInListWhileSearchPagination(tempList.get(i));
                    }
                }
            }
        }, 10);
    }

    /**
     * Matches on getId() equality only, so two entries with the same id count as the same user
     * whatever their other fields.
     */
    private boolean isExistInPreList(FriendModel freindModel) {
        for (int i = 0; i < friendsList.size(); i++) {
            if (freindModel.getId().equals(friendsList.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy, so the caller's list is not changed; the copy loses entries whose id
     * already appears in friendsList.
     */
    private ArrayList<FriendModel> filterForAlreadyExistsFriends(ArrayList<FriendModel> newItems) {
        ArrayList<FriendModel> tempList = new ArrayList<>();
        tempList.addAll(newItems);
        MyLogger.d("HPC_FRIENDS_GLOB","List size before filter "+tempList.size());

        for(int j = 0; j<tempList.size(); j++){
            FriendModel itemToCheckForUnique = tempList.get(j);
            for(int k = 0; k<friendsList.size(); k++){
                if(itemToCheckForUnique.getId().equals(friendsList.get(k).getId())){
                    tempList.remove(j);
                }
            }
        }

        return tempList;
    }


    /**
     * Pressing enter hides the keyboard, clears the message text, and reruns page 1 of the search
     * for the current text without changing callNumber.
     */
    private void initSearchOnEnter() {

        freinds_searchbar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    Utils.hideKeyboard2(FriendsActivity.this);
                    freindstext.setText("");
                    page = 1;//reset the search here
                    searchFriends(page + "",callNumber);

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationController.setCurrentActivityContext(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mToolbar = null;
        adapter = null;
        mrecyclerView = null;
        freindstext = null;
        freinds_searchbar = null;
        linearLayoutManager = null;
        if (friendsList != null) friendsList.clear();
        friendsList = null;
        progressBar6 = null;
        handler = null;
        mSwipeRefreshLayout = null;
        Utils.unbindDrawables(findViewById(R.id.container));
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 12 carries the changed state and the clicked row position as strings. Both
        // adapter names lead to the same update on the current adapter.
        if (resultCode == 12) {
            String state = data.getStringExtra("state");
            String positionClicked = data.getStringExtra("position");
            String adapterName = data.getStringExtra("adapter_name");
            if (state != null) {
                if (adapterName.equals(friendsAdapterName)) {
                    adapter.setStateDataItem(StringValueParser.parseInt(positionClicked),state);
                    adapter.notifyItemChanged(StringValueParser.parseInt(positionClicked));
                }else if(adapterName.equals(followersAdapterName)){
                    adapter.setStateDataItem(StringValueParser.parseInt(positionClicked),state);
                    adapter.notifyItemChanged(StringValueParser.parseInt(positionClicked));
                }
            }
        }
    }

    /**
     * Lets other code push a state change for one friend id into the visible list; it does nothing
     * when no search adapter exists yet.
     */
    public void setUpdatedStateLocally(String friendId, String state) {
        if (adapter != null) {
            adapter.setStateUsingNotification(friendId, state);
        }
    }

    private int totalItemCount, visibleItemCount, pastVisiblesItems;


    /**
     * Requests one page of topics. The swipe spinner is shown while the request runs and hidden
     * when it succeeds.
     */
    private void loadTopics(final String page, String limit) {
        String sessionToken = Utils.getDatastring("sessiontoken", "", this);
        String url = Config.getServerUrl(this);
        String method = "getTopics";
        MyLogger.d("HPC_", "Request: "+url+" method: "+method);
        mSwipeRefreshLayout.setRefreshing(true);
        Config.buildIon(this)
                .setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", sessionToken)
                .setBodyParameter("page_no", page)
                .setBodyParameter("limit", limit)
                .setBodyParameter("language", AppUtils.getLanguage(FriendsActivity.this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            MyLogger.d("HPC_","Result "+result);
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            TrendingModel trendingModel = new GsonBuilder().create().fromJson(result, TrendingModel.class);
                            if (trendingModel != null) {
                                ArrayList<TopicsListModel> list = trendingModel.getTopicsListModels();
                                // An empty or missing page turns paging off, so scrolling stops
                                // sending topic requests.
                                loading = list != null && list.size() > 0;
                                if (list != null && list.size() > 0) {
                                    // Appends only when the page is after 1 and topics are already
                                    // on screen. Example: 10 rows shown plus 10 new gives 20, and
                                    // the notify inserts 10 rows starting at position 10. Any
                                    // other case replaces the list with a new adapter.
                                    if (StringValueParser.parseInt(page) > 1 && mrecyclerView.getAdapter() instanceof TrendingBeamAdapter) {
                                        topics.addAll(list);
                                        mrecyclerView.getAdapter().notifyItemRangeInserted(topics.size() - list.size(), list.size());
                                    } else {
                                        topics = list;
                                        mrecyclerView.setAdapter(new TrendingBeamAdapter(FriendsActivity.this, list));
                                    }
                                }
                            }

                        }
                    }
                });
    }
}
