/*
 * Shows a user's profile page, for another user or for the signed-in user, with a header and a
 * paged list of posts fetched from the server method getUserChannelById. A page-1 response
 * replaces homeScreenResponseData, rebuilds the header through setupHeader and creates a new
 * adapter in populateListData. Later pages, requested by the scroll listener, are appended to the
 * same post list. Header buttons call sendFriendAction, which stores the relationship state the
 * server returns in homeScreenResponseData and redraws the buttons through setupUserStatus. While
 * the activity is resumed, broadcast receivers insert or edit posts in that list, and
 * onBackPressed hands the current state and the caller's row position back as a result.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.FriendsProfileAdapter;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener2;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.Dialogs;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.event_bus.EventBus;
import com.brarenor.hydeparkcorner.handler.NotificationSeenHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.brarenor.hydeparkcorner.modelClasses.response_model.FriendRequestReponse;
import com.brarenor.hydeparkcorner.views.DisableAppBarLayoutBehavior;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Implements CommonCallbackListener so that the EventBus, which it joins in onResume and leaves in
 * onPause, can call onSwitchListViewType when the list layout type changes.
 */
public class FriendsProfileActivity extends BaseActivity implements CommonCallbackListener {


    /**
     * Request codes for the camera and gallery pickers started from the edit-picture sheet.
     * onActivityResult matches results against them.
     */
    private final static int SELECT_PICTURE_Camera = 9;
    private final static int SELECT_PICTURE = 8;
    private static final String TAG = "HPC_FRIENDS";
    private RecyclerView mrecyclerView;
    /**
     * Recomputed from the layout manager on every scroll event and used only to decide when the
     * end of the list has been reached.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private LinearLayoutManager layoutManager;
    /**
     * One-based page number sent as page_no. It is reset to 1 by swipe refresh and by
     * setStateLocally, and incremented before each scroll-triggered request.
     */
    private int page = 1;
    /**
     * Pagination gate. The scroll listener clears it before it requests a page, so repeated scroll
     * events cannot queue duplicate requests. Each response sets it to whether that page had any
     * posts, and a failure clears it; for example, an empty page stops further requests until a
     * page-1 reload returns posts.
     */
    private boolean loading = true;
    /**
     * Cleared by the swipe handler and set back to true at the start of every load.
     */
    private Boolean refreshing = true;
    private String mUserId;
    private ProgressBar progressBar;
    private FriendsProfileAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the profile, the current relationship state and the post list. Index 0 of the post
     * list is a header placeholder added by populateListData, and every other member of this class
     * reads this object.
     */
    private HomeScreenResponseData homeScreenResponseData;
    private TextView tvFollowingCount, tvFriendsCount;
    /**
     * Read from is_app_running only when the intent carries notifyId. When true, back navigation
     * starts a fresh MainActivity task.
     */
    private boolean isOnlyActivityRunning = false;
    /**
     * Defaults to an empty string when the extra is absent, so the equals test in onBackPressed
     * needs no null check.
     */
    private String isFrom="";
    /**
     * May become null when the intent lacks the extra; onBackPressed checks for null before
     * comparing with "1".
     */
    private String isCelebrityDeepLink = "0";
    /**
     * Copied from the requires_refresh extra of a request-253 result and returned to the caller on
     * back.
     */
    private boolean refreshRequiredAtListing = false;
    /**
     * Chat/inbox layout found in setupHeader. chnageVisibilityChatBtn enables or disables this
     * field directly.
     */
    private View lytStartChat;

    /**
     * Last relationship state returned by a friend action.
     */
    private String state = "";

    /**
     * Received from the launching intent and returned unchanged in onBackPressed, so the caller
     * can find the row it opened this screen from.
     */
    private String position, adapterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so that the inflated layout resolves strings
        // in the stored user language, defaulting to en-US.
        AppUtils.setLocale(this, Utils.getDatastring("user_language", "en-US",
                this));
        setContentView(R.layout.activity_friends_profile);
        // Collapsing of the app bar stays off until populateListData measures how much of the list
        // is visible.
        setToolbarScrolling(false);
        Bundle extras = getIntent().getExtras();
        // is_app_running is honoured only for launches that carry notifyId.
        if (extras != null && extras.containsKey("notifyId")) {
            isOnlyActivityRunning = extras.getBoolean("is_app_running");
        }
        isFrom=extras.getString("is_from","");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner is shown here for the first load, because loadUserChennal shows it itself
        // only for pages above 1. The response callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);


        // Marks the launching notification as seen before the screen is set up.
        checkIsFromNotification();


        setSupportActionBar(toolbar);

        // The image loader is initialised here, before setupHeader loads the cover and profile
        // images.
        Utils.initImageLoader(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back);
        int toolbarIconsColor = getResources().getColor(R.color.colorWhite);
        // SRC_ATOP paints the arrow in the given colour while keeping the drawable's own
        // transparency.
        upArrow.setColorFilter(toolbarIconsColor, PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        toolbar.setBackground(new ColorDrawable(Color.parseColor("#45619d")));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe restarts at page 1. Its response replaces the whole data set and
                // rebuilds the header and adapter instead of appending.
                page = 1;
                refreshing = false;
                loadUserChennal(String.valueOf(page));


            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The spinner is pushed down by twice the toolbar height so that it is drawn below the
            // top bars and not hidden under them.
            float progressOffset = Utils.getToolbarHeight(this) + Utils.getToolbarHeight(this);
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) progressOffset);
        }

        ImageView myCornerIcon = (ImageView) findViewById(R.id.myCornerIcon);

        myCornerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FriendsProfileActivity.this,MainActivity.class);

                intent.putExtra("goTo","speakersCorner");
                // These flags bring an existing MainActivity to the front instead of stacking a
                // new one. The goTo extra picks the section it opens, and finish removes this
                // profile screen from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(intent);
                finish();

            }
        });

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        isCelebrityDeepLink = intent.getStringExtra("isCelebrityDeepLink");

        position = intent.getStringExtra("position");
        adapterName = intent.getStringExtra("adapter_name");


        if (!TextUtils.isEmpty(name)) {
            // The title is the name, passed through MyWorkingExcryption.decrypt, followed by the
            // corner suffix string. It is skipped when the name is null or empty, leaving the
            // default title.
            setTitle(MyWorkingExcryption.decrypt(name.trim())+" "+ this.getString(R.string.s_corner));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar arrow goes through onBackPressed, so it sets the same result extras
                // as the hardware back key.
                onBackPressed();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });

        // The recycler view is prepared before the first request. The adapter is still null here,
        // and populateListData attaches a real one once page 1 arrives.
        initRecyclerView();

        // initialize data
        loadUserChennal(String.valueOf(page));

    }
    /**
     * Chooses a grid or linear layout manager from the stored view type. GridLayoutManager extends
     * LinearLayoutManager, so the single field and its findFirstVisibleItemPosition calls work in
     * both modes. It runs at creation and again after every view-type switch.
     */
    private void initRecyclerView() {
        mrecyclerView = null;

        mrecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (Config.getLayoutViewType(this) == Config.LAYOUT_GRID) {
            layoutManager = new GridLayoutManager(this, Config.getGriditemCount(this));
        } else {
            layoutManager = new LinearLayoutManager(this);
        }

        mrecyclerView.setLayoutManager(layoutManager);
        // On a view-type switch this re-attaches the previous adapter until populateListData
        // replaces it.
        mrecyclerView.setAdapter(adapter);

        // The hide, show and move callbacks are left empty; only onScrolled is used, to drive
        // pagination.
        mrecyclerView.setOnScrollListener(new HidingScrollListener2(this) {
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
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // The next page is requested once the last visible index reaches the item
                    // count. For example, with 10 items and 4 visible starting at position 6, 4 +
                    // 6 >= 10 triggers page++ and a load.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        page++;
                        loadUserChennal(String.valueOf(page));
                        //Do pagination.. i.e. fetch new data

                    }
                }

            }


        });
    }

    /**
     * Builds the header from homeScreenResponseData after each page-1 response. Click handlers
     * that check the relationship state read homeScreenResponseData.getstate() when they are
     * tapped, so they follow later changes made by sendFriendAction.
     */
    private void setupHeader() {

        findViewById(R.id.profileHeader).setVisibility(View.VISIBLE);

        final View lytCelebProfileInfo = findViewById(R.id.lytCelebProfileInfo);
        final View  userProfileInfoContainer = findViewById(R.id.userProfileInfoContainer);
        final View lytUserPersonalPnl = findViewById(R.id.lytUserPersonalPnl);

        final View btnEditCoverImage = findViewById(R.id.btnEditCoverImage);
        final ImageView ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);
        final View follow_img_container = findViewById(R.id.follow_img_container);
        tvFriendsCount =  (TextView)findViewById(R.id.tvFriendsCount);

        final View adsContainerProfile =  findViewById(R.id.adsContainerProfile);

        // Wires the three ad views. Their container is shown only for celebrity profiles further
        // below.
        Utils. setListenersOnAds(this,
                adsContainerProfile.findViewById(R.id.ad_view_1),
                adsContainerProfile.findViewById(R.id.ad_view_2),
                adsContainerProfile.findViewById(R.id.ad_view_3),
                null);

        final ImageView ivCoverPhoto = (ImageView) findViewById(R.id.ivCoverPhoto);

        final View lytFollowersContainer = findViewById(R.id.lytFollowersContainer);
        final View lytFollowingContainer = findViewById(R.id.lytFollowingContainer);
        final View lytFriendsContainer = findViewById(R.id.lytFriendsContainer);

        lytStartChat = findViewById(R.id.lytInbox);

        final TextView tvInboxCount = (TextView) findViewById(R.id.tvInboxCount);
        final TextView tvNewFriendRequestCount = (TextView) findViewById(R.id.tvNewFriendRequestCount);
        final TextView tvNewMessageCount = (TextView) findViewById(R.id.tvNewMessageCount);
        final TextView tvBio = (TextView) findViewById(R.id.tvBio);
        final TextView tvUnReadInboxCount = (TextView) findViewById(R.id.tvUnReadInboxCount);

        final TextView actionButton = (TextView) findViewById(R.id.tvActionButton);
        final TextView cancelButton = (TextView) findViewById(R.id.tvCancelButton);

        TextView tvEditPic = (TextView) findViewById(R.id.tvEditPic);
        TextView tvVerified = (TextView) findViewById(R.id.tvVerified);

        final UserProfile userProfile = homeScreenResponseData.getUserProfile();

        // The signed-in user's id from stored preferences, defaulting to an empty string.
        // Comparing it with the profile id decides whether this is the user's own profile.
        String userId = Utils.getDatastring("id", "", this);
        /**
         * Hiding the Edit and Action buttons in case of the User opens his own profile
         */
        if (userProfile.getUserId().equals(userId)) {
            btnEditCoverImage.setVisibility(View.GONE);
            tvEditPic.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else {
            btnEditCoverImage.setVisibility(View.GONE);
            tvEditPic.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            userProfileInfoContainer.findViewById(R.id.lytInboxContainer).setVisibility(View.GONE);

            setupUserStatus(userProfile, actionButton, cancelButton, follow_img_container, lytStartChat);
        }

        // The celebrity flag selects between two panels. Celebrities get views, followers,
        // following and beams counts plus ads; regular users get the inbox, beams and friends
        // counts.
        if (Utils.toBoolean(userProfile.getIsCelebrity())) {

            lytCelebProfileInfo.setVisibility(View.VISIBLE);
            userProfileInfoContainer.setVisibility(View.GONE);

            adsContainerProfile.setVisibility(View.VISIBLE);
            tvVerified.setVisibility(View.VISIBLE);
            tvUnReadInboxCount.setVisibility(View.VISIBLE);

        } else {

            tvVerified.setVisibility(View.GONE);
            adsContainerProfile.setVisibility(View.GONE);
            lytCelebProfileInfo.setVisibility(View.GONE);
            userProfileInfoContainer.setVisibility(View.VISIBLE);
            tvUnReadInboxCount.setVisibility(View.GONE);

        }

        tvBio.setText(Utils.decodeSmilies(userProfile.getBio()));
        // Clearing the transformation method removes any all-caps styling, so the button text
        // shows exactly as set.
        actionButton.setTransformationMethod(null);
        cancelButton.setTransformationMethod(null);


        final String profileUrl = userProfile.getProfileurl();
        final String coverPhoto = userProfile.getCoverPhoto();

        AppUtils.setupViewTypeButton(this, lytUserPersonalPnl);

        ivProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URLs are captured once at setup, so the full-size viewer opens the image
                // from the page-1 response.
                Dialogs.showLargeImage(FriendsProfileActivity.this, profileUrl);
            }
        });

        AppUtils.universalImageLoadTask(this, coverPhoto, ivCoverPhoto, R.drawable.coverhpcbg);
        AppUtils.universalImageLoadTask(this, profileUrl, ivProfilePic, R.drawable.ic_user_place_holder);

        ivCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showLargeImage(FriendsProfileActivity.this, coverPhoto);
            }


        });

        if (Utils.toBoolean(userProfile.getIsCelebrity())) {
            final TextView tvProfileViews = (TextView) lytCelebProfileInfo.findViewById(R.id.tvProfileViews);
            final TextView tvFollowersCount = (TextView) lytCelebProfileInfo.findViewById(R.id.tvFollwersCount);
            tvFollowingCount = (TextView) lytCelebProfileInfo.findViewById(R.id.tvFollowingCount);
            final TextView tvBeamsCount = (TextView) lytCelebProfileInfo.findViewById(R.id.tvBeamsCount);

            final TextView tvLblViews = (TextView) lytCelebProfileInfo.findViewById(R.id.tvLblViews);
            final TextView tvLblFollowers = (TextView) lytCelebProfileInfo.findViewById(R.id.tvLblFollowers);
            final TextView tvLblFollowing = (TextView) lytCelebProfileInfo.findViewById(R.id.tvLblFollowing);
            final TextView tvLblBeams = (TextView) lytCelebProfileInfo.findViewById(R.id.tvLblBeams);

            String views = userProfile.getTotalBeamViews();

            if (views != null && !views.equals("")) {
                // Views are labelled singular unless the count is above 1: "1" gives view and "2"
                // gives views. Followers, following and beams below switch to the plural for any
                // count above 0.
                if (StringValueParser.parseLong(views) > 1) {
                    tvLblViews.setText(R.string.views);
                } else {
                    tvLblViews.setText(R.string.view);
                }

                tvProfileViews.setText(AppUtils.formatCount(FriendsProfileActivity.this, views));
            }

            if (StringValueParser.parseLong(userProfile.getFollowersCount()) > 0) {
                tvLblFollowers.setText(R.string.followers);
            } else {
                tvLblFollowers.setText(R.string.follower);
            }
            if (StringValueParser.parseLong(userProfile.getFollowingCount()) > 0) {
                tvLblFollowing.setText(R.string.followings);
            } else {
                tvLblFollowing.setText(R.string.following);
            }

            if (StringValueParser.parseLong(userProfile.getBeamsCount()) > 0) {
                tvLblBeams.setText(R.string.beams);
            } else {
                tvLblBeams.setText(R.string.beam);
            }


            tvFollowersCount.setText(AppUtils.formatCount(FriendsProfileActivity.this, userProfile.getFollowersCount()));
            tvFollowingCount.setText(AppUtils.formatCount(FriendsProfileActivity.this, userProfile.getFollowingCount()));
            tvBeamsCount.setText(AppUtils.formatCount(FriendsProfileActivity.this, userProfile.getBeamsCount()));

            boolean isOwnProfile = userProfile.getUserId().equals(userId);
            // The unread inbox count is shown only on the user's own celebrity profile with a
            // count above zero. Integer.parseInt throws on a non-numeric value.
            if (Integer.parseInt(userProfile.getUnReadInboxCount()) > 0 && isOwnProfile) {
                tvUnReadInboxCount.setText(AppUtils.formatCount(FriendsProfileActivity.this, userProfile.getUnReadInboxCount()));
            } else {
                tvUnReadInboxCount.setVisibility(View.GONE);
            }

            lytFollowersContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(FriendsProfileActivity.this, FollowerUsersActivity.class);

                    // The name extra is added only when the current activity context is not
                    // MainActivity. onResume registers this activity as that context.
                    if (!(ApplicationController.getCurrentActivityContext() instanceof MainActivity)) {
                        intent.putExtra("name", userProfile.getFullName());
                    }
                    intent.putExtra("id", userProfile.getUserId());
                    intent.putExtra("isFromFollowers", true);
                    intent.putExtra("is_celeb", userProfile.getIsCelebrity());

                    startActivity(intent);
                }
            });

            lytFollowingContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(FriendsProfileActivity.this, FollowingUsersActivity.class);

                    if (!(ApplicationController.getCurrentActivityContext() instanceof MainActivity)) {
                        intent.putExtra("name", userProfile.getFullName());
                    }
                    intent.putExtra("id", userProfile.getUserId());
                    intent.putExtra("isFromFollowing", true);

                    startActivity(intent);
                }
            });

        } else {


            // Regular profiles show their friends count from the followingCount field, with a
            // plural label for any value above 0.
            tvInboxCount.setText(AppUtils.formatCount(this, userProfile.getInboxCount()));
            tvNewFriendRequestCount.setVisibility(View.GONE);
            tvNewMessageCount.setVisibility(View.GONE);

            final TextView tvBeamsCount = (TextView) userProfileInfoContainer.findViewById(R.id.tvBeamsCount);
            final TextView tvLblFriends = (TextView) userProfileInfoContainer.findViewById(R.id.tvLblFriends);


            if (Long.parseLong(userProfile.getFollowingCount()) > 0) {
                tvLblFriends.setText(R.string.friends);
            } else {
                tvLblFriends.setText(R.string.friend);
            }

            tvBeamsCount.setText(AppUtils.formatCount(FriendsProfileActivity.this, userProfile.getBeamsCount()));
            // tvFriendsCount is rewritten again by updateFriendsAndFollowingCount after friend
            // actions change the count.
            tvFriendsCount.setText(AppUtils.formatCount(FriendsProfileActivity.this, userProfile.getFollowingCount()));

            lytFriendsContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(FriendsProfileActivity.this, FollowingUsersActivity.class);

                    if (!(ApplicationController.getCurrentActivityContext() instanceof MainActivity)) {
                        intent.putExtra("name", userProfile.getFullName());
                    }
                    intent.putExtra("id", userProfile.getUserId());
                    intent.putExtra("isFromFriends", true);

                    startActivity(intent);
                }
            });
        }

        // On the user's own profile, the edit-picture sheet returns "0" for the camera and "1" for
        // the gallery. Each choice starts its picker with the matching request code, and any other
        // value does nothing.
        if (userProfile.getUserId().equalsIgnoreCase(userId)) {

            actionButton.setVisibility(View.GONE);

            tvEditPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final ArrayList<BottomDialogModel> dialogOptions = new ArrayList<>();
                    dialogOptions.add(new BottomDialogModel(getString(R.string.from_camera), R.drawable.camera_bottom));
                    dialogOptions.add(new BottomDialogModel(getString(R.string.from_gallery), R.drawable.gallery_bottom));

                    DialogsUtil.showSheetDialog(FriendsProfileActivity.this, dialogOptions, new CallbackListener() {
                        @Override
                        public void callback(String text) {

                            if (text.equals("0")) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, SELECT_PICTURE_Camera);
                            } else if (text.equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                startActivityForResult(intent, SELECT_PICTURE);
                            }
                        }
                    });
                }
            });
        }


        if (lytStartChat != null) {
            lytStartChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The user's own profile opens the inbox in MainActivity. Another user's
                    // profile opens ChatActivity marked as a friend, and chnageVisibilityChatBtn
                    // keeps the button enabled only in the FRIEND state.
                    if (userId.equals(userProfile.getUserId())) {
                        goToInbox();

                    } else {
                        Intent intent = new Intent(FriendsProfileActivity.this, ChatActivity.class);
                        intent.putExtra(Constants.CHAT_FRIEND_ID, userProfile.getUserId());
                        intent.putExtra(Constants.CHAT_FRIEND_NAME, userProfile.getFullName());
                        intent.putExtra("is_friend", 1);
                        startActivity(intent);
                    }
                }
            });

        }
        // Final copies that the listeners below can capture.
        final View chatStart = lytStartChat;
        final UserProfile profile = userProfile;

        // The cancel sheet has a single unfriend option. The callback ignores the index and
        // branches on the state read when the sheet is tapped: FRIEND and PENDING send
        // deleteFriend, ACCEPT_REQUEST sends rejectRequest, all with isCancelId 1.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final ArrayList<BottomDialogModel> dialogOptions = new ArrayList<>();

                dialogOptions.add(new BottomDialogModel(getString(R.string.unfriend), R.drawable.unfriend_user));

                DialogsUtil.showSheetDialog(FriendsProfileActivity.this, dialogOptions, new CallbackListener() {
                    @Override
                    public void callback(String index) {
                        if (homeScreenResponseData.getstate().equalsIgnoreCase("FRIEND")) {
                            sendFriendAction("deleteFriend", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);
                        } else if (homeScreenResponseData.getstate().equalsIgnoreCase("PENDING")) {

                            sendFriendAction("deleteFriend", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);
                        } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ACCEPT_REQUEST")) {
                            sendFriendAction("rejectRequest", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);
                        }
                    }
                });
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A celebrity profile viewed by another user applies the action directly, with no
                // sheet. In every other case the sheet offers options that depend on the state.
                if (profile.getIsCelebrity().equalsIgnoreCase("1") && !profile.getUserId().equals(userId)) {
                    if (homeScreenResponseData.getstate().equalsIgnoreCase("FRIEND")) {
                        sendFriendAction("deleteFriend", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);
                    } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ADD_FRIEND")) {
                        sendFriendAction("sendRequest", profile.getUserId(), actionButton, 0, profile, cancelButton, follow_img_container, chatStart);
                    } else if (homeScreenResponseData.getstate().equals("ACCEPT_REQUEST")) {
                        sendFriendAction("acceptRequest", profile.getUserId(), actionButton, 0, profile, cancelButton, follow_img_container, chatStart);
                    }


                } else {


                    final ArrayList<BottomDialogModel> dialogOptions = new ArrayList<>();

                    if (homeScreenResponseData.getstate().equalsIgnoreCase("FRIEND")) {
                        dialogOptions.add(new BottomDialogModel(getString(R.string.unfriend), R.drawable.unfriend_user));
                    } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ACCEPT_REQUEST")) {
                        dialogOptions.add(new BottomDialogModel(getString(R.string.accept), R.drawable.accept_request));
                        dialogOptions.add(new BottomDialogModel(getString(R.string.reject), R.drawable.reject_request));
                    } else if (homeScreenResponseData.getstate().equalsIgnoreCase("PENDING")) {
                        dialogOptions.add(new BottomDialogModel(getString(R.string.cancel_request), R.drawable.unfriend_user));
                    } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ADD_FRIEND")) {
                        dialogOptions.add(new BottomDialogModel(getString(R.string.add_friend), R.drawable.add_friend_dialog));
                    }

                    DialogsUtil.showSheetDialog(FriendsProfileActivity.this, dialogOptions, new CallbackListener() {
                        @Override
                        public void callback(String text) {
                            // Index "0" is always the first option for the current state. Any
                            // other index is handled as the second option, which only
                            // ACCEPT_REQUEST offers (reject).
                            if (text.equals("0")) {
                                if (homeScreenResponseData.getstate().equalsIgnoreCase("FRIEND")) {

                                    sendFriendAction("deleteFriend", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);

                                } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                    sendFriendAction("acceptRequest", profile.getUserId(), actionButton, 0, profile, cancelButton, follow_img_container, chatStart);

                                } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ADD_FRIEND")) {
                                    sendFriendAction("sendRequest", profile.getUserId(), actionButton, 0, profile, cancelButton, follow_img_container, chatStart);

                                } else if (homeScreenResponseData.getstate().equalsIgnoreCase("PENDING")) {
                                    sendFriendAction("deleteFriend", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);

                                }
                            } else {

                                if (homeScreenResponseData.getstate().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                    sendFriendAction("rejectRequest", profile.getUserId(), actionButton, 1, profile, cancelButton, follow_img_container, chatStart);

                                }
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Brings MainActivity forward on its chat section and closes this screen.
     */
    private void goToInbox() {
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("goTo","goToChat");
        startActivity(intent);
        finish();
    }
    /**
     * Maps the relationship state to the button text and chat availability. ACCEPT_REQUEST shows
     * Respond, ADD_FRIEND shows follow or add friend, and PENDING shows Cancel, all with chat
     * disabled; FRIEND shows following or friends with chat enabled. Any other state leaves the
     * text unchanged.
     */
    private void setupUserStatus(UserProfile userProfile, TextView actionButton, View cancelButton, View follow_img_container, View chatStart) {

        TextView tvChat = (TextView)chatStart.findViewById(R.id.tvChat);

        String userId = Utils.getDatastring("id", "", this);

        // The user's own profile hides the controls with INVISIBLE, which keeps their layout
        // space, and labels the chat button as the inbox.
        if (userProfile.getUserId().equalsIgnoreCase(userId)) {
            actionButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            follow_img_container.setVisibility(View.INVISIBLE);

            tvChat.setText(R.string.inbox);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            follow_img_container.setVisibility(View.GONE);
            tvChat.setText(R.string.message_me);
        }
        if (homeScreenResponseData.getstate().equalsIgnoreCase("ACCEPT_REQUEST")) {
            actionButton.setText(getResources().getString(R.string.Respond));
            chnageVisibilityChatBtn(chatStart,View.GONE);

            actionButton.setTextColor(getResources().getColor(R.color.colorWhite));
            cancelButton.setVisibility(View.GONE);
        } else if (homeScreenResponseData.getstate().equalsIgnoreCase("ADD_FRIEND")) {

            if (userProfile.getIsCelebrity().equalsIgnoreCase("1") && !userProfile.getUserId().equals(userId)) {
                actionButton.setText(getResources().getString(R.string.follow));

            } else {
                actionButton.setText(getResources().getString(R.string.add_friend));

            }
            chnageVisibilityChatBtn(chatStart,View.GONE);

            actionButton.setTextColor(getResources().getColor(R.color.colorWhite));
            cancelButton.setVisibility(View.GONE);
        } else if (homeScreenResponseData.getstate().equalsIgnoreCase("PENDING")) {

            actionButton.setText(getResources().getString(R.string.Cancel));
            actionButton.setTextColor(getResources().getColor(R.color.colorWhite));
            cancelButton.setVisibility(View.GONE);
            chnageVisibilityChatBtn(chatStart,View.GONE);

        } else if (homeScreenResponseData.getstate().equalsIgnoreCase("FRIEND")) {
            if (userProfile.getIsCelebrity().equalsIgnoreCase("1") && !userProfile.getUserId().equals(userId)) {
                actionButton.setText(getResources().getString(R.string.following));
                chnageVisibilityChatBtn(chatStart,View.VISIBLE);

            } else {
                actionButton.setText(getResources().getString(R.string.friends));
                chnageVisibilityChatBtn(chatStart,View.VISIBLE);

            }
            actionButton.setTextColor(getResources().getColor(R.color.colorWhite));
            cancelButton.setVisibility(View.GONE);

        }

    }

    /**
     * Does not change visibility. Passing GONE greys the icon and text and disables lytStartChat;
     * any other value restores the blue style and enables it. The chat view it receives always
     * comes from lytStartChat.
     */
    private void chnageVisibilityChatBtn(View chatStart, int visible) {
        TextView tvChat = (TextView) chatStart.findViewById(R.id.tvChat);
        ImageView ivChat = (ImageView)chatStart.findViewById(R.id.ivChat);

        if (visible==View.GONE){
            tvChat.setTextColor(getResources().getColor(R.color.gray_b));
            ivChat.setImageResource(R.drawable.ic_chat_gray);
            lytStartChat.setEnabled(false);
        }else{
            tvChat.setTextColor(getResources().getColor(R.color.myPrimaryColor));
            ivChat.setImageResource(R.drawable.ic_chat_blue);
            lytStartChat.setEnabled(true);
        }
    }

    /**
     * Requires the profileHeader's layout params to carry a DisableAppBarLayoutBehavior; otherwise
     * the cast throws.
     */
    private void setToolbarScrolling(boolean flag) {

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.profileHeader);
        ((DisableAppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).setEnabled(flag);
    }

    /**
     * Posts a friend action and applies the server's reply. On success code 1 or 4 it stores the
     * new state, adjusts local and shared counters, pushes the updated friend record into shared
     * lists, and finally redraws the buttons. isCancelId is 1 for unfriend, cancel and reject
     * calls and 0 for send and accept; it is only checked when the reply is ACCEPT_REQUEST.
     */
    private void sendFriendAction(final String method, final String id, final TextView actionButton, final int isCancelId, final UserProfile profile, final View cancelButton, final View followImgContainer, final View startChatLayout) {

        final String myId = Utils.getDatastring("id", "", this);


        // A timeout of 100000 ms, that is 100 seconds.
        Builders.Any.U ion = Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("friend_id", id)
                .setBodyParameter("language", AppUtils.getLanguage(this));
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {

                MyLogger.d("HPC_API", method+" response " + result);

                if (e == null) {
                    try {

                        FriendRequestReponse answerReponse = new Gson().fromJson(result, FriendRequestReponse.class);

                        // Any other success value changes nothing and shows no message.
                        if (answerReponse.getSuccess() == 1 || answerReponse.getSuccess() == 4) {
                            state = answerReponse.getState();
                            if (state.equalsIgnoreCase("ACCEPT_REQUEST") && isCancelId == 0) {

                                actionButton.setText(getString(R.string.following));
                                homeScreenResponseData.state = state;

                            } else if (state.equalsIgnoreCase("ACCEPT_REQUEST") && isCancelId == 1) {
                                homeScreenResponseData.state = state;


                            } else if (state.equalsIgnoreCase("ADD_FRIEND")) {

                                // This check runs before the state is overwritten, so it tests the
                                // previous state. Only leaving FRIEND lowers the counts; for
                                // example, a previous FRIEND with count "5" becomes "4", and the
                                // shared friends count drops by 1.
                                if (method.equalsIgnoreCase("deleteFriend") && homeScreenResponseData.getstate().equalsIgnoreCase("FRIEND")) {
                                    MainStorageUtil.updateFriendsCount(-1);
                                    // A non-numeric count makes parseInt throw, which the catch
                                    // below reports with the error snackbar.
                                    homeScreenResponseData.getUserProfile().setFollowingCount("" + (Integer.parseInt(homeScreenResponseData.getUserProfile().getFollowingCount()) - 1));
                                } else if (method.equalsIgnoreCase("rejectRequest")) {
                                    MainStorageUtil.updateFriendRequestCount(-1);
                                }

                                // Both branches store the new state. Only the non-celebrity path
                                // refreshes the visible counters.
                                if (profile.getIsCelebrity().equalsIgnoreCase("1") && !profile.getUserId().equals(myId)) {
                                    homeScreenResponseData.state = state;

                                } else {

                                    homeScreenResponseData.state = state;

                                    updateFriendsAndFollowingCount();
                                }
                                // Builds the friend record from the profile, with the status set
                                // to the new state, and hands it to updateMainFriendsList.
                                FriendModel friendModel = Utils.toFriedObject(homeScreenResponseData.getUserProfile(), mUserId);
                                friendModel.setStatus(state);
                                updateMainFriendsList(friendModel);


                            } else if (state.equalsIgnoreCase("PENDING")) {

                                homeScreenResponseData.state = state;

                                FriendModel friendModel = Utils.toFriedObject(homeScreenResponseData.getUserProfile(), mUserId);
                                friendModel.setStatus(state);

                                updateMainFriendsList(friendModel);

                            } else if (state.equalsIgnoreCase("FRIEND")) {

                                FriendModel friendModel = Utils.toFriedObject(homeScreenResponseData.getUserProfile(), mUserId);
                                friendModel.setStatus(state);
                                updateMainFriendsList(friendModel);

                                homeScreenResponseData.state = state;

                                // Becoming friends raises the profile count by one (for example
                                // "4" to "5"), raises the shared friends count, and lowers the
                                // pending request count.
                                homeScreenResponseData.getUserProfile().setFollowingCount("" + (Integer.parseInt(homeScreenResponseData.getUserProfile().getFollowingCount()) + 1));

                                MainStorageUtil.updateFriendsCount(1);
                                MainStorageUtil.updateFriendRequestCount(-1);

                                updateFriendsAndFollowingCount();
                            }

                            // Runs for every success reply, so the buttons always follow the
                            // stored state even when it did not change.
                            setupUserStatus(profile, actionButton, cancelButton, followImgContainer, startChatLayout);

                        }

                    } catch (Exception ee) {
                        // A parse failure or any other error inside the handler shows the generic
                        // error snackbar. Fields assigned before the failure keep their new
                        // values.
                        MyLogger.d(TAG, ee.getMessage());
                        AppUtils.showSnackBarDialogWithMargin(FriendsProfileActivity.this, getString(R.string.error_msg));

                    }
                } else {
                    AppUtils.showSnackBarDialogWithMargin(FriendsProfileActivity.this, getString(R.string.error_msg));

                }
            }
        });
    }

    /**
     * Writes the raw count string, without the AppUtils.formatCount used in setupHeader.
     * tvFollowingCount is only assigned on celebrity profiles, so for regular profiles only
     * tvFriendsCount changes.
     */
    private void updateFriendsAndFollowingCount() {

        if (tvFriendsCount != null && homeScreenResponseData != null && homeScreenResponseData.getUserProfile() != null) {
            tvFriendsCount.setText(homeScreenResponseData.getUserProfile().getFollowingCount());
        }
        if (tvFollowingCount != null && homeScreenResponseData.getUserProfile().getFollowingCount() != null) {
            tvFollowingCount.setText(homeScreenResponseData.getUserProfile().getFollowingCount());
        }
    }

    private void updateMainFriendsList(FriendModel friendModel) {

        // The notification id comes from the launching intent and may be absent.
        String notificationId = getIntent().getStringExtra("notification_id");
        MainStorageUtil.removeNotification(notificationId, mUserId);

        // The My Corner list receives a record built from the profile without a status, while the
        // following list receives the passed record with its status set.
        MainStorageUtil.updateFriendListAndNotificationCountInMyCorner(Utils.toFriedObject(homeScreenResponseData.getUserProfile(), mUserId));
        MainStorageUtil.updateFriendListAndNotificationCountInFollowingList(friendModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A 253 result carries updated counters for one post, keyed by post_id, and applies them
        // through the adapter. update_is_thumb defaults to 1 when the extra is missing.
        if (requestCode == 253) {
            if (resultCode == RESULT_OK) {

                String likeCount = data.getStringExtra("likeCount");
                String isLikedByMe = data.getStringExtra("isLikedByMe");
                String postId = data.getStringExtra("post_id");
                String replyCount = data.getStringExtra("commentsCount");
                String seenCount = data.getStringExtra("seenCount");

                refreshRequiredAtListing = data.getBooleanExtra("requires_refresh", false);

                int updateIsThumb = data.getIntExtra("update_is_thumb", 1);
                String deepLink = data.getStringExtra("deep_link");


                MyLogger.i("HPC_", "commentHeader.getFollowingCount() : likeCount ://////" + likeCount);

                if (adapter != null) {
                    adapter.updateData(likeCount, replyCount, isLikedByMe, postId, seenCount, updateIsThumb,deepLink);
                }
            }
        } else {
            if ((requestCode == SELECT_PICTURE) || (requestCode == SELECT_PICTURE_Camera)) {
                if (resultCode == RESULT_OK) {
                    try {

                        // Any exception, including one caused by a result without a data URI, is
                        // printed and ignored.
                        int angle = getOrientation(data.getData());

                        Matrix matrix = new Matrix();
                        if (angle > 0) {
                            matrix.postRotate(angle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Reads the orientation column, in degrees, from the first row of the media query for the URI.
     */
    private int getOrientation(Uri uri) {

        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;

    }


    /**
     * Returns the file path stored in the DATA column for the URI's first row;
     * getColumnIndexOrThrow throws if that column is absent.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    public void onResume() {

        // Every registration here is undone in onPause, so posts and status broadcasts sent while
        // the screen is paused are not received.
        EventBus.listTypeChangeListeners.add(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageBroadcastReceiver, new IntentFilter("message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(editMessageBroadcastReceiver, new IntentFilter("editmessage"));
        LocalBroadcastManager.getInstance(this).registerReceiver(friendStatusChangedBroadcastReceiver, new IntentFilter("friendStatusChanged"));
        // Setting this as the current context makes the `instanceof MainActivity` checks in the
        // header listeners add the name extra.
        ApplicationController.setCurrentActivityContext(this);


        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.listTypeChangeListeners.remove(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editMessageBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(friendStatusChangedBroadcastReceiver);

        overridePendingTransition(R.anim.rightout, R.anim.leftout);
    }

    /**
     * Fetches one page of the user's channel. The page is passed as a string: "1" replaces all
     * data, and any other value appends to the existing list.
     */
    private void loadUserChennal(final String page) {

        MyLogger.d("HPC_FRIENDS", "loading data for user " + mUserId);

        if (!page.equalsIgnoreCase("1")) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (!refreshing) {
            refreshing = true;
        }

        final Builders.Any.U ion = Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", "getUserChannelById")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("page_no", page)
                .setBodyParameter("user_id", mUserId)
                .setBodyParameter("language", AppUtils.getLanguage(this));
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {

                MyLogger.d("HPC_API", "getUserChannelById response " + response);

                // Both the spinner and the swipe indicator are cleared before the result is
                // inspected, so failures also stop them.
                progressBar.setVisibility(View.INVISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (e == null) {
                    try {

                        Gson gson = new GsonBuilder().create();
                        HomeScreenResponseData channelData = gson.fromJson(response, HomeScreenResponseData.class);
                        // loading stays true only when this page returned posts. A missing post
                        // list throws, and the catch then clears loading.
                        loading = (channelData.getHomepost().size() != 0);

                        if (page.equalsIgnoreCase("1")) {               // for normal fetching

                            homeScreenResponseData = channelData;
                            setupHeader();
                            populateListData(); // this is for the beams
                        } else {                                        // for the pagination fetching

                            // The size before appending is the insertion start. For example, with
                            // the header plus 10 posts and 10 new posts, this gives
                            // notifyItemRangeInserted(11, 10). It needs an earlier page-1 load to
                            // have set the data and the adapter.
                            int size = homeScreenResponseData.getHomepost().size();
                            homeScreenResponseData.getHomepost().addAll(channelData.getHomepost());
                            adapter.notifyItemRangeInserted(size, channelData.getHomepost().size());
                        }

                        Utils.dissmissdialog();

                    } catch (Exception ee) {

                        progressBar.setVisibility(View.INVISIBLE);

                        loading = false;

                    }
                } else {
                    AppUtils.showSnackBarDialogWithMargin(FriendsProfileActivity.this, getString(R.string.no_internet));
                    progressBar.setVisibility(View.INVISIBLE);
                    loading = false;

                }
            }
        });
    }


    /**
     * Inserts a placeholder at index 0 that carries the profile picture URL and beams count for
     * the adapter's header row, then builds a new adapter over the whole response and its state.
     */
    private void populateListData() {

        BeamResponseObject object = new BeamResponseObject();
        object.setProfileurl(homeScreenResponseData.userProfile.getProfileurl());
        MyLogger.d("HPC_CORNER", "Updating beam count from fried profiel activity , populate data ");
        object.setReply_count(homeScreenResponseData.userProfile.getBeamsCount());
        homeScreenResponseData.getHomepost().add(0, object);

        adapter = new FriendsProfileAdapter(this, homeScreenResponseData, homeScreenResponseData.getstate());

        mrecyclerView.setAdapter(adapter);

        if (homeScreenResponseData.getHomepost() != null) {

            // The posted task runs after layout, when visible positions are known. If the last
            // fully visible index is 1 or less, only the header and at most one post fit, so
            // collapsing stays disabled; otherwise it is enabled. TimerTask is used here only as a
            // Runnable.
            mrecyclerView.post(new TimerTask() {
                @Override
                public void run() {
                    int size = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (size <= 1) {
                        setToolbarScrolling(false);
                    } else {
                        setToolbarScrolling(true);
                    }
                }
            });
        }
    }


    /**
     * Detaches the old manager and adapter, builds a manager for the newly stored view type, and
     * then builds a new adapter.
     */
    @Override
    public void onSwitchListViewType() {

        clearAdapterOfRecycerView();
        initRecyclerView();
        populateListData();

    }

    /**
     * The remaining CommonCallbackListener callbacks have no effect on this screen.
     */
    @Override
    public void invalidData(String text) {
    }

    @Override
    public void validData() {

    }

    @Override
    public void removePhoto() {

    }

    /*For Beam Status messages */
    private final BroadcastReceiver messageBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            BeamResponseObject newBeam = (BeamResponseObject) intent.getSerializableExtra("beamObject");

            MyLogger.d("HPC_", " Friend Profile activityNew message boradcast received " + newBeam.toString());

            // Index 1 places the new post directly below the header placeholder at index 0. This
            // needs page 1 to have loaded already.
            homeScreenResponseData.getHomepost().add(1, newBeam);

            adapter.notifyDataSetChanged();


        }
    };

    /*For editing Beams Status messages */
    private final BroadcastReceiver editMessageBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            BeamResponseObject editedBeam = (BeamResponseObject) intent.getSerializableExtra("editmessage");

            // The post's listid is used as an index into the post list, and only mute and status
            // are copied. A non-numeric listid makes Integer.valueOf throw.
            homeScreenResponseData.getHomepost().get(Integer.valueOf(editedBeam.getListid())).setmute(editedBeam.getMute());
            homeScreenResponseData.getHomepost().get(Integer.valueOf(editedBeam.getListid())).setStatus(editedBeam.getStatus());

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Clears the manager and adapter so that initRecyclerView can install new ones for the
     * switched view type.
     */
    private void clearAdapterOfRecycerView() {
        if (mrecyclerView != null) {
            mrecyclerView.setLayoutManager(null);
            mrecyclerView.setAdapter(null);
        }
    }

    /**
     * Returns 1 for FRIEND, PENDING or ACCEPT_REQUEST, and also when no adapter exists yet. Any
     * other state, such as ADD_FRIEND, returns 0.
     */
    private int isFriend() {

        if (adapter != null) {
            String isFriend = adapter.getIsFollow();
            if (isFriend.equalsIgnoreCase("FRIEND") || isFriend.equalsIgnoreCase("PENDING") || isFriend.equalsIgnoreCase("ACCEPT_REQUEST")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    private void checkIsFromNotification() {

        Bundle extras = getIntent().getExtras();

        // For a launch from a notification, lowers the unseen-notification count and marks that
        // notification id as seen.
        if (extras != null && extras.containsKey("notifyId")) {

            UnSeenNotificationsHandler.decreaseFromNotification();
            NotificationSeenHandler.setPostSeen(this,extras.getString("notification_id"));

        }
    }

    /**
     * Sets result code 12 with the adapter state, position, adapter name and refresh flag. Coming
     * from chat_activity, a later setResult replaces it with RESULT_OK and an is_friend flag,
     * because only the last result set before finish is delivered.
     */
    @Override
    public void onBackPressed() {

        String adapterState = adapter != null ? adapter.getState() : null;

        //setting the data to previous screen
        Intent mIntent = new Intent();
        mIntent.putExtra("state", adapterState);
        mIntent.putExtra("position", position);
        mIntent.putExtra("adapter_name", adapterName);
        mIntent.putExtra("requires_refresh", refreshRequiredAtListing);
        setResult(12, mIntent);

        if (isFrom.equals("chat_activity")) {
            Intent intent = new Intent();
            intent.putExtra("is_friend", isFriend());
            setResult(RESULT_OK, intent);
        } else {
            if (isOnlyActivityRunning) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Launches from a notification and celebrity deep links both replace the task with
                // a fresh MainActivity, so back leads into the app instead of closing it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;

            } else {
                if (isCelebrityDeepLink != null && isCelebrityDeepLink.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        }

        finish();

    }

    /**
     * Both arguments are ignored; the call reloads page 1 from the server, which rebuilds the
     * header and adapter with the server's current state.
     */
    public void setStateLocally(String state, final String position) {
        page = 1;
        loadUserChennal("" + page);

    }

    private BroadcastReceiver friendStatusChangedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FriendModel friendModel = (FriendModel) intent.getSerializableExtra("friendModel");


        }
    };
}
