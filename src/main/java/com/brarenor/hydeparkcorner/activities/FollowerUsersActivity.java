/*
 * Shows the followers of the user whose id and encrypted name arrive as intent extras, in a
 * pull-to-refresh list with a local name search. Every onResume calls populateData, which reuses
 * the followers list cached in MainStorageUtil only when that cache is non-empty and the id
 * matches the id stored under "id"; in all other cases loadFollowers posts a getFollowersFollowing
 * request. The field data holds the last list loaded and is the only source the search filters.
 * The same id comparison recurs in every place that builds an adapter, choosing FriendsListAdapter
 * with "FOLLOWER" for the stored id and FollowerAdapter for anyone else.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.FollowerAdapter;
import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.modelClasses.FollowersResponse;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class FollowerUsersActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Last list loaded from the cache or the server; search results are built from it and never
     * written back, so clearing the search restores it in full.
     */
    private ArrayList<FriendModel> data;
    private FollowerAdapter followerAdapter;
    private FriendsListAdapter friendsAdapter;
    private EditText etSearchFriend;
    private ImageView btnSearch;
    private RelativeLayout searchLayout;
    private Toolbar mToolbar;
    private TextView tvFriend;
    /**
     * id is compared case-insensitively with the stored "id" preference, defaulting to "0" when
     * none is stored. A missing "id" extra leaves it null, and those comparisons would then throw.
     */
    private String id, userName;
    private MainStorageUtil mainStorageUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        TextView heading = (TextView) findViewById(R.id.friendHeading);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        data = new ArrayList<>();
        mainStorageUtil = MainStorageUtil.getInstance();
        tvFriend = (TextView) findViewById(R.id.freindstext);
        btnSearch = (ImageView) findViewById(R.id.search);
        etSearchFriend = (EditText) findViewById(R.id.freinds_searchbar);
        etSearchFriend.setHint(getString(R.string.action_search));
        Intent i = getIntent();
        id = i.getStringExtra("id");
        userName = i.getStringExtra("name");
        // The name extra arrives encrypted and is decrypted only for display, giving a heading
        // such as "<name>'s " followed by the followers string.
        heading.setText(MyWorkingExcryption.decrypt(userName) + "'s " + getString(R.string.followers));
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#45619d"));
        mToolbar.setBackground(colorDrawable);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });
        final Drawable backIcon = getResources().getDrawable(R.drawable.ic_action_back);
        backIcon.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(backIcon);
        }
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // the refresh listner. this would be called when the layout is pulled down
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        // A pull-down always goes to the server and skips the MainStorageUtil cache that
        // populateData may use.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // get new data and set the new adapter
            loadFollowers();
        });
        // Moves the refresh spinner's end position down by the toolbar height; the call is limited
        // to KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getToolbarHeight(this));
        }
        etSearchFriend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Done action searches, and only with non-empty text. Returning false
                // leaves the event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (etSearchFriend.getText().toString().length() > 0) {
                        handleSearchLocally(etSearchFriend.getText().toString());
                    }
                }
                return false;
            }
        });
        // Opening search hides the heading and the search icon, shows the search bar, and focuses
        // it with the keyboard open. Nothing here switches back.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heading.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                AppUtils.openKeyboard(FollowerUsersActivity.this);
                etSearchFriend.requestFocus();
            }
        });
        // The watcher filters on every keystroke. Deleting all text takes the empty branch of
        // handleSearchLocally, which reshows the full list.
        etSearchFriend.addTextChangedListener(textWatcher);
    }

    /**
     * Because this runs from onResume, the list is rebuilt on every return to the screen. An empty
     * cache forces a network load for any id, and a non-empty cache is used only when the id
     * matches the stored one. The cached path never touches the refresh spinner.
     */
    private void populateData() {
        if (mainStorageUtil.getFollowersList().size() == 0) {
            loadFollowers();
        } else {
            if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", this))) {
                data = mainStorageUtil.getFollowersList();
                friendsAdapter = new FriendsListAdapter(this, data, "FOLLOWER");
                mRecyclerView.setAdapter(friendsAdapter);

            } else {
                //other user profile
                loadFollowers();
            }
        }
    }


    /**
     * Always asks for page 1 with followers set to "1" and a 100000 ms timeout. The spinner turned
     * on here stays visible until the callback runs.
     */
    private void loadFollowers() {
        mSwipeRefreshLayout.setRefreshing(true);
        Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", "getFollowersFollowing")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("page_no", "1")
                .setBodyParameter("user_id", id)
                .setBodyParameter("followers", "1").setBodyParameter("language", AppUtils.getLanguage(this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Stopping the spinner first clears it on every outcome, including the
                        // early return and both error paths.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (e == null) {
                            try {
                                Gson gson = new GsonBuilder().create();
                                FollowersResponse followersResponse = gson.fromJson(result, FollowersResponse.class);
                                String success = followersResponse.getSuccess();
                                // A "0" result shows a failure message and returns, leaving data
                                // and the current adapter unchanged.
                                if (success.equalsIgnoreCase("0")) {
                                    AppUtils.showSnackBarDialog(FollowerUsersActivity.this, getString(R.string.call_fail_error));
                                    return;
                                }
                                // Cached only for the stored id, so opening another user's
                                // followers never overwrites the signed-in user's cache that
                                // populateData reads.
                                data = followersResponse.getFollowers();
                                if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", FollowerUsersActivity.this))) {
                                    //If it is you.
                                    mainStorageUtil.setFollowersList(data);
                                }
                                if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", FollowerUsersActivity.this))) {
                                    //If it is you.
                                    friendsAdapter = new FriendsListAdapter(FollowerUsersActivity.this, data, "FOLLOWER");
                                    mRecyclerView.setAdapter(friendsAdapter);
                                } else {
                                    followerAdapter = new FollowerAdapter(FollowerUsersActivity.this, data);
                                    mRecyclerView.setAdapter(followerAdapter);
                                }

                            } catch (Exception ex) {
                                // A failure anywhere in parsing or adapter setup is both logged to
                                // Crashlytics and shown through handleException.
                                Crashlytics.logException(ex);
                                AppUtils.handleException(FollowerUsersActivity.this, ex);
                            }


                        } else {
                            // network or parse exception occurred
                            // handle the exception scenario
                            AppUtils.handleException(FollowerUsersActivity.this, e);
                        }
                    }
                });
    }

    /**
     * Empty text restores the full list, replacing a null data with an empty list before it
     * reaches setFollowerAdapter. checkFilter always returns a list, so the null check below
     * always passes.
     */
    private void handleSearchLocally(String newText) {
        if (newText.length() == 0) {
            if (data == null) {
                data = new ArrayList<>();
            }
            setFollowerAdapter(data);

        } else if (newText.length() > 0) {
            ArrayList<FriendModel> filteredList = checkFilter(newText);
            if (filteredList != null) {
                setFollowerAdapter(filteredList);
            }
        }
    }

    /**
     * Case-insensitive substring match on the full name, keeping the original order; for example
     * "ANN" matches "Joanna". A null data yields an empty list.
     */
    private ArrayList<FriendModel> checkFilter(CharSequence s) {
        ArrayList<FriendModel> filteredModelList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                final FriendModel model = data.get(i);
                final String text = model.getFullname().toLowerCase();
                if (text.contains(s.toString().toLowerCase())) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Even though filtering is local, an adapter is only installed when Utils.haveInternet passes.
     * Offline, a snackbar appears and the list on screen stays as it was. tvFriend is shown for an
     * empty result and hidden otherwise.
     */
    private void setFollowerAdapter(ArrayList<FriendModel> filteredModelList) {
        if (Utils.haveInternet(this)) {
            if (filteredModelList.size() > 0) {
                tvFriend.setVisibility(View.GONE);
            } else {
                tvFriend.setVisibility(View.VISIBLE);
            }
            if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", this))) {
                friendsAdapter = new FriendsListAdapter(this, filteredModelList, "FOLLOWER");
                mRecyclerView.setAdapter(friendsAdapter);
            } else {
                followerAdapter = new FollowerAdapter(this, filteredModelList);
                mRecyclerView.setAdapter(followerAdapter);
            }
        } else {
            AppUtils.showSnackBarDialog(FollowerUsersActivity.this, getString(R.string.no_internet));
        }

    }

    /**
     * Reads the text from etSearchFriend rather than from s; both hold the same current text.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            handleSearchLocally(etSearchFriend.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        populateData();
    }

    /**
     * Hides the keyboard and drops view and adapter references. It then unbinds drawables under
     * the container view and requests garbage collection.
     */
    @Override
    protected void onDestroy() {
        Utils.hideKeyboard2(this);
        super.onDestroy();
        mToolbar = null;
        followerAdapter = null;
        friendsAdapter = null;
        mRecyclerView = null;
        tvFriend = null;
        id = null;
        linearLayoutManager = null;
        Utils.unbindDrawables(findViewById(R.id.container));
        System.gc();
    }
}
