/*
 * Shows the list of users someone follows, with local name search, and lets the current user pick
 * one of them as a chat partner or as a target for sharing a post. onCreate reads the intent, then
 * shows the cached followings from MainStorageUtil when the viewed id is the signed-in user's.
 * Otherwise it loads the list through FollowingUsersDataHandler, and populateData caches it (own
 * id only) and binds it. Each search keystroke filters friendsList, the unfiltered source, into a
 * new list and rebinds through setFollowerAdapter. The adapter class depends on two things:
 * whether the viewed id is the stored "id" preference, and which selection requestCode arrived in
 * the extras.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.BeamShareFriendsAdapter;
import com.brarenor.hydeparkcorner.Adapters.ChatFriendsAdapter;
import com.brarenor.hydeparkcorner.Adapters.FollowerAdapter;
import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Listeners.FollowersLoadListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.handler.FollowingUsersDataHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowingUsersActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mrecyclerView;
    private ArrayList<FriendModel> friendsList;
    private FriendsListAdapter friendsAdapter;
    private FollowerAdapter followerAdapter;
    private Toolbar mToolbar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * searchButton re-runs the search and shows the keyboard; search only swaps the title for the
     * search bar.
     */
    private ImageView searchButton, search;
    private RelativeLayout searchLayout;
    /**
     * All three are read once from the extras in setIntentData; id is set to null in onDestroy,
     * and the load callback checks for that.
     */
    private String id, postId, isComment;
    private TextView freindstext;
    /**
     * Stays -1 when no request code extra is given; -1 matches none of the CHAT, INBOX or POST
     * values, so the plain FriendsListAdapter is chosen.
     */
    private int requestCode = -1;
    /**
     * Result code expected in onActivityResult; it is this activity's own value of 12, not
     * Activity.RESULT_OK.
     */
    private static final int RESULT_CODE_OK = 12;
    /**
     * Static, so they hold the values from the most recent onCreate of any instance and outlive
     * the activity; the static getters below read them from elsewhere.
     */
    private static boolean isFromFollowers = false, isFromFriends = false, isFromFollowing = false;
    /**
     * These two names must match the "adapter_name" extra returned to onActivityResult, or the
     * state update is ignored.
     */
    private final String friendsAdapterName = "FriendsListAdapter";
    private final String followersAdapterName = "FollowerAdapter";
    private String name = null;
    private TextView tvTitle;
    private BeamPostingModel beamPostingModel;
    private EditText etSearchFriend;
    /**
     * Comes from the "onlyFriends" extra; when set, swipe-to-refresh is disabled and the list is
     * read with getFollowingsList(true) instead of false.
     */
    private boolean loadOnlyFriends = false;
    /**
     * Forwarded unchanged to Utils.inboxToFriend when a beam is sent as a chat message.
     */
    private String goToScreen;
    private MainStorageUtil mainStorageUtil;
    private ChatFriendsAdapter chatFriendsAdapter;
    private BeamShareFriendsAdapter beamShareFriendsAdapter;

    /**
     * Re-filters on every keystroke, so deleting the last character restores the full list through
     * the empty-text branch of handleSearchLocally.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleSearchLocally(etSearchFriend.getText().toString());
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        // Must run before anything below reads id or requestCode, since both come only from the
        // extras read here.
        setIntentData();
        mainStorageUtil = MainStorageUtil.getInstance();
        searchButton = (ImageView) findViewById(R.id.iconSearch);
        search = (ImageView) findViewById(R.id.search);
        freindstext = (TextView) findViewById(R.id.freindstext);
        tvTitle = (TextView) findViewById(R.id.friendHeading);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        etSearchFriend = (EditText) findViewById(R.id.freinds_searchbar);
        etSearchFriend.setHint(getString(R.string.action_search));
        friendsList = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Closes with the slide animation but, unlike onBackPressed, sets no "friendSize" result.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });
        // Tints the back arrow white with SRC_ATOP so only its opaque pixels take the color, then
        // uses it as the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_action_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(drawable);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#45619d"));
        mToolbar.setBackground(colorDrawable);

        // Hides the heading and the icon itself, shows the search bar, and focuses its field so
        // typing goes straight to the TextWatcher.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTitle.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                AppUtils.openKeyboard(FollowingUsersActivity.this);
                etSearchFriend.requestFocus();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            isFromFollowers = intent.getBooleanExtra("isFromFollowers", false);
            isFromFriends = intent.getBooleanExtra("isFromFriends", false);
            isFromFollowing = intent.getBooleanExtra("isFromFollowing", false);
            loadOnlyFriends = intent.getBooleanExtra("onlyFriends", false);
            goToScreen = intent.getStringExtra("goTo");
        }
        // The language code decides the title form: codes 1 and 3 join name and label with a
        // space, and all others use a possessive. With name "Ann" and code 2, the title becomes
        // "Ann's " followed by the friends string.
        int lang_id = StringValueParser.parseInt(AppUtils.getLanguage(this));
        if (name != null) {
            name = MyWorkingExcryption.decrypt(name);
            if (lang_id == 1 || lang_id == 3)
                tvTitle.setText(name + " " + getString(R.string.friend));
            else
                tvTitle.setText(name + "'s " + getString(R.string.friend));
        }
        // Runs after the friends title is set, so a followers or following flag overrides it; if
        // both flags are true, followers wins.
        if (isFromFollowers) {
            if (lang_id == 1 || lang_id == 3)
                tvTitle.setText(name + " " + getString(R.string.followers));
            else
                tvTitle.setText(name + "'s " + getString(R.string.followers));
        } else if (isFromFollowing) {
            if (lang_id == 1 || lang_id == 3)
                tvTitle.setText(name + " " + getString(R.string.following));
            else
                tvTitle.setText(name + "'s " + getString(R.string.following));
        }

        // Searches only on the DONE action with non-empty text; empty text is already handled by
        // the TextWatcher. Returning false lets the keyboard keep its default DONE behaviour.
        etSearchFriend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (etSearchFriend.getText().toString().length() > 0) {
                        handleSearchLocally(etSearchFriend.getText().toString());
                    }
                }
                return false;
            }
        });

        // When the keyboard is not detected as open, it focuses the field and forces the keyboard
        // up. In both cases it then repeats the search for any text already typed.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isKeyboardOpen(findViewById(R.id.container))) {
                    MyLogger.i("HPC_", "Software Keyboard was shown");
                } else {
                    MyLogger.i("HPC_", "Software Keyboard was not shown");
                    etSearchFriend.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(etSearchFriend.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    imm.showSoftInput(etSearchFriend, InputMethodManager.SHOW_IMPLICIT);
                }

                if (etSearchFriend.getText().toString().length() > 0) {
                    handleSearchLocally(etSearchFriend.getText().toString());
                }
            }
        });

        etSearchFriend.addTextChangedListener(textWatcher);

        mrecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        mrecyclerView.setLayoutManager(linearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor,
                R.color.myPrimaryColor, R.color.myPrimaryColor);
        // With only friends shown, the list is not refreshed by swipe; it comes from the cache or
        // from the one load below.
        if (loadOnlyFriends) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadFollwoings();
                }
            });
        }
        // Moves the refresh spinner down by the toolbar height so it appears below the toolbar
        // instead of behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getToolbarHeight(this));
        }
        // An empty cache always triggers a server load. A non-empty cache is used only when the
        // viewed id equals the signed-in user's stored id (default "0"), because the cache holds
        // only that user's followings.
        if (mainStorageUtil.getFollowingsList(false).size() == 0) {
            loadFollwoings();
        } else {
            if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", this))) {
                if (mainStorageUtil.getFollowingsList(false) != null) {
                    // Wraps the cached list in a new ArrayList, so rebinding and filtering work on
                    // this activity's own list object rather than the one MainStorageUtil
                    // returned.
                    if (loadOnlyFriends)
                        this.friendsList = new ArrayList<>(mainStorageUtil.getFollowingsList(true));
                    else
                        this.friendsList = new ArrayList<>(mainStorageUtil.getFollowingsList(false));
                }
                // Picks the adapter from the selection purpose: CHAT for starting a chat, INBOX
                // and POST for sharing a beam, and any other code for the plain list. The same
                // choice is repeated in populateData and setFollowerAdapter.
                if (requestCode == Constants.FriendSelectionRequestCode.CHAT.getValue()) {
                    chatFriendsAdapter = new ChatFriendsAdapter(this, this.friendsList, "FOLLOWING");
                    mrecyclerView.setAdapter(chatFriendsAdapter);
                } else if (requestCode == Constants.FriendSelectionRequestCode.INBOX.getValue()) {
                    beamShareFriendsAdapter = new BeamShareFriendsAdapter(this, this.friendsList, "FOLLOWING", Constants.FriendSelectionRequestCode.INBOX);
                    mrecyclerView.setAdapter(beamShareFriendsAdapter);
                } else if (requestCode == Constants.FriendSelectionRequestCode.POST.getValue()) {
                    beamShareFriendsAdapter = new BeamShareFriendsAdapter(this, this.friendsList, "FOLLOWING", Constants.FriendSelectionRequestCode.POST);
                    mrecyclerView.setAdapter(beamShareFriendsAdapter);
                } else {
                    friendsAdapter = new FriendsListAdapter(this, this.friendsList, "FOLLOWING");
                    mrecyclerView.setAdapter(friendsAdapter);
                }
            } else {
                loadFollwoings();
            }
        }

    }

    /**
     * Reads the selection request code, the viewed user id, the post being shared and an optional
     * serialized BeamPostingModel. When the intent has no extras, every field keeps its default
     * (-1 or null).
     */
    private void setIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            requestCode = bundle.getInt(Constants.FOLLOWING_USER_REQUEST_CODE, -1);
            id = bundle.getString("id");
            postId = bundle.getString("post_id");
            isComment = bundle.getString("is_comment");
            beamPostingModel = (BeamPostingModel) bundle.getSerializable("beamPostingModel");
        }
    }


    /**
     * Load followins and follwoers from server
     */

    private void loadFollwoings() {
        MyLogger.d("HPC_API", " Loading....   https://social.example/api/page.php getFollowersFollowing");
        MyLogger.d("HPC_API", " User Id .   " + id);
        mSwipeRefreshLayout.setRefreshing(true);
        FollowingUsersDataHandler.loadFollowersOrFollowing(this, id, "1", false, new FollowersLoadListener() {
            @Override
            public void onLoadCompleted(FollowingResponseModel followingsModel) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (id == null) // destroyed while loading, as on a rotation
                    return;
                populateData(followingsModel);
            }

            @Override
            public void onLoadFailed(Exception exp) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Load users data and populate adapter
     *
     * @param followingsModel {@linkplain FollowingResponseModel}
     */
    private void populateData(FollowingResponseModel followingsModel) {
        // Only the signed-in user's followings are written to MainStorageUtil, so viewing another
        // user's list never overwrites that cache.
        if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", this))) {
            mainStorageUtil.setFollowingsList(followingsModel.getFollowing());
            // The list is read back from storage after being stored, so the loadOnlyFriends choice
            // between getFollowingsList(true) and (false) applies just as it does for the cached
            // path in onCreate.
            if (loadOnlyFriends)
                this.friendsList = mainStorageUtil.getFollowingsList(true);
            else
                this.friendsList = mainStorageUtil.getFollowingsList(false);
        } else {
            // Another user's list is used exactly as the server returned it, with no storage round
            // trip.
            this.friendsList = followingsModel.getFollowing();
        }

        if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", this))) {
            if (requestCode == Constants.FriendSelectionRequestCode.CHAT.getValue()) {
                chatFriendsAdapter = new ChatFriendsAdapter(this, this.friendsList, "FOLLOWING");
                mrecyclerView.setAdapter(chatFriendsAdapter);
            } else if (requestCode == Constants.FriendSelectionRequestCode.INBOX.getValue()) {
                beamShareFriendsAdapter = new BeamShareFriendsAdapter(this, this.friendsList, "FOLLOWING", Constants.FriendSelectionRequestCode.INBOX);
                mrecyclerView.setAdapter(beamShareFriendsAdapter);
            } else if (requestCode == Constants.FriendSelectionRequestCode.POST.getValue()) {
                beamShareFriendsAdapter = new BeamShareFriendsAdapter(this, this.friendsList, "FOLLOWING", Constants.FriendSelectionRequestCode.POST);
                mrecyclerView.setAdapter(beamShareFriendsAdapter);
            } else {
                friendsAdapter = new FriendsListAdapter(this, this.friendsList, "FOLLOWING");
                mrecyclerView.setAdapter(friendsAdapter);
            }
        } else {
            // Another user's followings are always shown with FollowerAdapter, whatever
            // requestCode is.
            followerAdapter = new FollowerAdapter(this, this.friendsList);
            mrecyclerView.setAdapter(followerAdapter);
        }


    }

    /**
     * Select friend to post of beam
     *
     * @param selectedFriendUID id of the selected friend
     */
    public void postBeamAtFriendCorner(final String selectedFriendUID) {
        // Posts a form request with method shareBeamOnCorner, the stored session token (default
        // ""), the friend id, and the post id and comment flag taken from the extras. The 100000
        // ms timeout lets a slow server run up to 100 seconds.
        AppUtils.showLoadingDialog(this);
        Builders.Any.U ionRequest = Config.buildIon(this)
                .setTimeout(100000).setBodyParameter("method", "shareBeamOnCorner")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("friend_id", selectedFriendUID)
                .setBodyParameter("post_id", postId)
                .setBodyParameter("is_comment", isComment)
                .setBodyParameter("language", AppUtils.getLanguage(this));


        ionRequest.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // Every path dismisses the loading dialog. A success value of 1 shows the
                        // posted message, and any other value shows the call-failure message. A
                        // parse error or a request error both show the no-internet message.
                        if (e == null) {
                            try {
                                AppUtils.dismiss();
                                MyLogger.i("HPC_", " result is  : " + result);
                                JSONObject jsonObject = new JSONObject(result);
                                int success = jsonObject.getInt("success");

                                if (success == 1) {
                                    AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.beam_posted_successfully));

                                } else {
                                    AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.call_fail_error));

                                }
                            } catch (Exception exp) {
                                AppUtils.dismiss();
                                AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.no_internet));

                            }
                        } else {
                            AppUtils.dismiss();
                            AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.no_internet));

                        }

                    }
                });
    }

    /**
     * inbox beam to selected friend
     */
    public void inboxBeamToFriend(String selectedFriendUId, String friendName) {
        // With a BeamPostingModel from the extras, the beam goes out as a chat message and no
        // request is sent here. Without one, the server is asked to share the post through
        // shareBeamWithFriend.
        if (this.beamPostingModel != null) {
            sendBeamAsChatMessage(selectedFriendUId, friendName);
        } else {
            AppUtils.showLoadingDialog(this);
            Builders.Any.U ionRequest = Config.buildIon(this)
                    .setTimeout(100000).setBodyParameter("method", "shareBeamWithFriend")
                    .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                    .setBodyParameter("friend_id", selectedFriendUId)
                    .setBodyParameter("post_id", postId)
                    .setBodyParameter("is_comment", isComment)
                    .setBodyParameter("language", AppUtils.getLanguage(this));

            ionRequest.asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e == null) {
                                try {
                                    AppUtils.dismiss();
                                    MyLogger.i("HPC_", "shareBeamWithFriend Input post id " + postId + " isComment " + isComment + "  result is  : " + result);
                                    JSONObject jsonObject = new JSONObject(result);


                                    if (beamPostingModel != null) {
                                        int success = jsonObject.getInt("success");
                                        if (success == 1) {
                                            Intent intent = new Intent(FollowingUsersActivity.this, ChatActivity.class);
                                            intent.putExtra(Constants.CHAT_FRIEND_ID, selectedFriendUId);
                                            intent.putExtra(Constants.CHAT_FRIEND_NAME, friendName);
                                            intent.putExtra("is_friend", 1);
                                            startActivity(intent);
                                        } else {
                                            AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.call_fail_error));
                                        }
                                    } else {
                                        // Shows the server's "message" text. If the key is
                                        // missing, JSONObject.get throws a JSONException, which
                                        // the catch below turns into the no-internet message.
                                        if (jsonObject != null && jsonObject.get("message") != null) {
                                            AppUtils.showSnackBarDialog(FollowingUsersActivity.this, jsonObject.get("message").toString());
                                        }
                                    }
                                } catch (Exception exp) {
                                    AppUtils.dismiss();
                                    AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.no_internet));

                                }
                            } else {
                                AppUtils.dismiss();
                                AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.no_internet));

                            }
                        }
                    });
        }
    }

    /**
     * Implements logic to send beam as chat message
     */
    private void sendBeamAsChatMessage(String friendId, String friendName) {
        // Hands the beam, the chosen friend and the goTo screen from the intent to
        // Utils.inboxToFriend, which decides what happens next.
        Utils.inboxToFriend(this, beamPostingModel, friendId, friendName, goToScreen);
    }

    /**
     * Set followers adapter
     */
    private void setFollowerAdapter(ArrayList<FriendModel> followerList) {
        // Called for both the full list and filtered lists. The empty-state text is shown for a
        // list of zero entries, and without a connection the current adapter is kept and only a
        // message appears, even though filtering itself is local.
        if (Utils.haveInternet(FollowingUsersActivity.this)) {

            if (followerList.size() > 0) {
                freindstext.setVisibility(View.GONE);

            } else {
                freindstext.setVisibility(View.VISIBLE);

            }

            // Rebuilds the adapter on each call rather than updating the existing one, using the
            // same id and requestCode rules as populateData.
            if (id.equalsIgnoreCase(Utils.getDatastring("id", "0", this))) {
                if (requestCode == Constants.FriendSelectionRequestCode.CHAT.getValue()) {
                    chatFriendsAdapter = new ChatFriendsAdapter(this, followerList, "FOLLOWING");
                    mrecyclerView.setAdapter(chatFriendsAdapter);
                } else if (requestCode == Constants.FriendSelectionRequestCode.INBOX.getValue()) {
                    beamShareFriendsAdapter = new BeamShareFriendsAdapter(this, followerList, "FOLLOWING", Constants.FriendSelectionRequestCode.INBOX);
                    mrecyclerView.setAdapter(beamShareFriendsAdapter);
                } else if (requestCode == Constants.FriendSelectionRequestCode.POST.getValue()) {
                    beamShareFriendsAdapter = new BeamShareFriendsAdapter(this, followerList, "FOLLOWING", Constants.FriendSelectionRequestCode.POST);
                    mrecyclerView.setAdapter(beamShareFriendsAdapter);
                } else {
                    friendsAdapter = new FriendsListAdapter(this, followerList, "FOLLOWING");
                    mrecyclerView.setAdapter(friendsAdapter);
                }
            } else {
                followerAdapter = new FollowerAdapter(this, followerList);
                mrecyclerView.setAdapter(followerAdapter);
            }
        } else {
            AppUtils.showSnackBarDialog(FollowingUsersActivity.this, getString(R.string.no_internet));

        }
    }

    /**
     * Search for follower
     */
    private void handleSearchLocally(String searchText) {
        // Empty text shows the whole friendsList, created empty if it was never loaded. Other text
        // shows only the matches, while friendsList itself stays unfiltered for the next
        // keystroke.
        if (searchText.length() == 0) {
            if (friendsList == null) {
                friendsList = new ArrayList<>();
            }
            setFollowerAdapter(friendsList);

        } else if (searchText.length() > 0) {
            ArrayList<FriendModel> filteredList = checkFilter(searchText);

            if (filteredList != null)
                setFollowerAdapter(filteredList);

        }
    }

    /**
     * filter follower list
     */
    private ArrayList<FriendModel> checkFilter(CharSequence constraint) {
        // Case-insensitive substring match on the full name. With "an", "Ann Lee" and "Dana" match
        // but "Bob" does not. A null friendsList yields an empty result rather than null.
        ArrayList<FriendModel> filteredList = new ArrayList<>();
        if (friendsList != null) {
            for (int i = 0; i < friendsList.size(); i++) {
                FriendModel friend = friendsList.get(i);
                String friendName = friend.getFullname();
                if (friendName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    filteredList.add(friend);
                }
            }
        }
        return filteredList;
    }

    @Override

    public void onBackPressed() {
        // Returns the number of FRIEND entries in the full list as "friendSize" with result code
        // 15. Statuses FRIEND, FOLLOWING and FRIEND give 2; the comparison is case-sensitive.
        int friendsCount = getFriendsCount();
        Intent intent = new Intent();
        intent.putExtra("friendSize", friendsCount);
        // The result must be set before finishing, otherwise it is not delivered
        setResult(15, intent);
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // Hides the keyboard before the window goes away. The fields below are cleared afterwards,
        // and clearing id is what makes a late load callback return early.
        Utils.hideKeyboard2(this);
        super.onDestroy();
        mToolbar = null;
        followerAdapter = null;
        mrecyclerView = null;
        freindstext = null;
        linearLayoutManager = null;
        id = null;
        friendsAdapter = null;
        // Detaches drawables from the container's view tree and then requests a garbage
        // collection; System.gc is only a hint to the runtime.
        Utils.unbindDrawables(findViewById(R.id.container));
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current context in ApplicationController each time it
        // comes to the front.
        ApplicationController.setCurrentActivityContext(this);
        if (AppUtils.isKeyboardOpen(getWindow().getDecorView().getRootView())) {
            AppUtils.hideSoftKeyboard(this);
        }
        // Redraws every row of the plain list so that changes made while another screen was on top
        // show up. The other adapter types are not refreshed here.
        if (friendsAdapter != null) {
            friendsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "position" string is parsed to an int and "adapter_name" selects which
        // adapter gets the new state. For example, "FollowerAdapter" with position "3" updates row
        // 3 of followerAdapter and redraws only that row.
        if (resultCode == RESULT_CODE_OK) {
            String state = data.getStringExtra("state");
            String position = data.getStringExtra("position");
            String adapterType = data.getStringExtra("adapter_name");
            if (state != null) {
                if (adapterType.equals(friendsAdapterName)) {
                    friendsAdapter.setStateDataItem(StringValueParser.parseInt(position), state);
                    friendsAdapter.notifyItemChanged(StringValueParser.parseInt(position));
                } else if (adapterType.equals(followersAdapterName)) {
                    followerAdapter.setStateDataItem(StringValueParser.parseInt(position), state);
                    followerAdapter.notifyItemChanged(StringValueParser.parseInt(position));
                }

            }
        }
    }

    /**
     * Does nothing unless the plain FriendsListAdapter is in use; it is absent when chat, share or
     * another user's list is shown.
     */
    public void setUpdatedStateLocally(String friendId, String state) {
        if (friendsAdapter != null)
            friendsAdapter.setStateUsingNotification(friendId, state);
    }

    /**
     * Like setUpdatedStateLocally, a no-op unless friendsAdapter has been created.
     */
    public void addFriendItemObject(FriendModel friendsModel) {
        if (friendsAdapter != null)
            friendsAdapter.addFriendObjectOnRequestRecieve(friendsModel);
    }

    /**
     * Counts over friendsList, the unfiltered source, so an active search does not change the
     * number returned on back press.
     */
    private int getFriendsCount() {
        int friendsSize = 0;
        for (int position = 0; position < friendsList.size(); position++) {

            if (friendsList.get(position).getStatus().equals("FRIEND")) {
                friendsSize = friendsSize + 1;
            }
        }
        return friendsSize;
    }

    /**
     * Reports the isFromFollowers extra of the most recently created instance, because the flag is
     * static.
     */
    public static boolean getisFromFollower() {
        return isFromFollowers;
    }

    public static boolean getisFromFriends() {
        return isFromFriends;
    }

    /**
     * Sorts using the full cached followings list (the false variant), not friendsList, and needs
     * friendsAdapter to exist.
     */
    public void arraySorting() {
        friendsAdapter.sortArray(mainStorageUtil.getFollowingsList(false));
    }
}
