/*
 * Runs the app's main screen: a single container swaps between fragments, a side drawer
 * (ResideMenu) picks which fragment to show, and a custom toolbar toggles between a title, a
 * search label and a search field. onCreate builds the drawer and wires every listener. It then
 * either requests permissions or creates GCMClass, and starts the notification-count, My Corner
 * and followings loads. Last, it picks the first fragment from the launch extras; onNewIntent
 * routes later intents the same way. Fragments are found by tag: initMainFragment tags the feed
 * "Feeds", and loadFragment tags each fragment with its title minus spaces. The toolbar, header
 * and badge views are shared, and fragments reshape them through the public methods.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.GcmHelper.GCMClass;
import com.brarenor.hydeparkcorner.Listeners.FollowersLoadListener;
import com.brarenor.hydeparkcorner.Listeners.NotificationCountListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Dialogs;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.NavigationBubbleUtility;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.fragments.ChatThreadFragment;
import com.brarenor.hydeparkcorner.fragments.CornerReviewsFragment;
import com.brarenor.hydeparkcorner.fragments.HomeTimeLineFragment;
import com.brarenor.hydeparkcorner.fragments.MyArchiveFragment;
import com.brarenor.hydeparkcorner.fragments.MyCornerFragment;
import com.brarenor.hydeparkcorner.fragments.NotificationFragment;
import com.brarenor.hydeparkcorner.fragments.SettingsFragment;
import com.brarenor.hydeparkcorner.fragments.WhoToFollowFragment;
import com.brarenor.hydeparkcorner.handler.FollowingUsersDataHandler;
import com.brarenor.hydeparkcorner.handler.NotificationManager;
import com.brarenor.hydeparkcorner.handler.NotificationSeenHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.views.ResideMenu;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Container around the search field; it is made visible only by
     * setEditTextVisibility(View.VISIBLE), and every header method hides it again.
     */
    private View layoutSearch;


    /**
     * IMAGEVIEWS
     */
    private ImageView searchImage;


    /**
     * TEXT VIEWS *
     */
    private TextView headerNotificationCount;


    /**
     * EDIT TEXT *
     */
    private EditText etSearchView;


    /**
     * TOOLBAR *
     */
    private Toolbar mToolbar;
    /**
     * Parent that holds mToolbar; addtoolbar re-adds the toolbar here and removetoolbar empties
     * it.
     */
    private LinearLayout lytToolbar;


    /**
     * Toolbar icon that returns to the home feed; handleVisibilityOfViews usually swaps it against
     * searchImage, so only one of the two shows.
     */
    private ImageView myCornerIcon;

    /**
     * Sent with the permission batch in onCreate and matched in onRequestPermissionsResult to
     * decide whether to start GCMClass.
     */
    private final int PERMISSIONS_REQUEST_CODE = 0;


    /**
     * Side drawer built in onCreate. Every touch on the activity is routed through it by
     * dispatchTouchEvent, so it must exist before the first touch arrives.
     */
    private ResideMenu resideMenu;

    private ImageView ivDrawerProfile;
    /**
     * notificationCountInDrawer is the unseen badge on the notifications drawer row;
     * headerTextView is the toolbar title that loadFragment sets to each fragment's title.
     */
    private TextView lblFindCorners, notificationCountInDrawer, tvDrawerUserName, headerTextView;

    /**
     * Request code for SearchTopicOrFriendActivity. In onActivityResult, its "needToOpenScreen"
     * extra of 1 opens who-to-follow and 10 opens settings.
     */
    public static final int REQUEST_CODE_SEARCH_TOPIC_OR_FRIEND = 101;
    /**
     * Set true in onCreate and onResume, and false in onDestroy or when back on the feed finishes
     * the activity; initNotificationCount does nothing while it is false.
     */
    public static boolean isAppRunning = true;
    /**
     * True from onStart/onResume until onPause/onStop, so it tracks whether the screen is in the
     * foreground.
     */
    public static boolean active = false;


    /**
     * Filters as the user types. A visible fragment tagged "Chat" takes priority; otherwise only a
     * visible WhoToFollowFragment in the container gets the text, and any other fragment ignores
     * typing. The watcher is attached in onCreate and in setEditTextVisibility(VISIBLE), and
     * detached when that method hides the field.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The chat fragment is looked up by tag, while who-to-follow is matched by type in the
            // container. The tag lookup finds the chat only when its title string, minus spaces,
            // is exactly "Chat".
            ChatThreadFragment chatFragment = (ChatThreadFragment) getSupportFragmentManager().findFragmentByTag("Chat");
            String searchText = "";
            if (chatFragment != null && chatFragment.isVisible()) {
                searchText = etSearchView.getText().toString();
                chatFragment.handleSearchLocally(searchText);
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

                if (fragment != null && fragment instanceof WhoToFollowFragment && fragment.isVisible()) {
                    ((WhoToFollowFragment) fragment).handleSearchLocally(etSearchView.getText().toString());
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MyLogger.d("HPC_", "User country " + Utils.getUserCountry(this));
        // The locale is applied before super.onCreate and setContentView so the layout and the
        // getString calls below resolve in the saved "user_language", falling back to "en-US".
        AppUtils.setLocale(this, Utils.getDatastring("user_language", "en-US", this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_);

        ImageView menuIcon = (ImageView) findViewById(R.id.menuIcon);

        layoutSearch = findViewById(R.id.layout_search);

        headerNotificationCount = (TextView) findViewById(R.id.notification_area);

        myCornerIcon = (ImageView) findViewById(R.id.myCornerIcon);

        /*
         * Drawer Layout
         */

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The drawer content is inflated without a parent and handed to ResideMenu, which attaches
        // it to the activity.
        View viewDrawer = mInflater.inflate(R.layout.drawer_custom, null, false);

        resideMenu = new ResideMenu(this);
        resideMenu.addView(viewDrawer);
        resideMenu.attachToActivity(MainActivity.this);
        resideMenu.setScaleValue(0.5f);
        resideMenu.setSwipeDirectionDisable(1);

        // Every drawer row reuses the ids tvDrawerItem and unSeenNotificationCount, so the text
        // views below are searched inside their own row rather than in the whole drawer.
        RelativeLayout lytmainFeed = (RelativeLayout) viewDrawer.findViewById(R.id.rel_hpc_corner);
        RelativeLayout lytMyCorner = (RelativeLayout) viewDrawer.findViewById(R.id.rel_corner);
        RelativeLayout lytMyArchive = (RelativeLayout) viewDrawer.findViewById(R.id.rel_archive);
        RelativeLayout lytWhoToFollow = (RelativeLayout) viewDrawer.findViewById(R.id.rel_whotoFollow);
        RelativeLayout lytNotifications = (RelativeLayout) viewDrawer.findViewById(R.id.rel_notification);
        RelativeLayout lytBeamsInbox = (RelativeLayout) viewDrawer.findViewById(R.id.rel_chat);
        RelativeLayout lytBeamGallery = (RelativeLayout) viewDrawer.findViewById(R.id.rel_beamGallery);
        RelativeLayout lytCornerReviews = (RelativeLayout) viewDrawer.findViewById(R.id.rel_corner_reviews);
        RelativeLayout lytSettings = (RelativeLayout) viewDrawer.findViewById(R.id.rel_settings);



        TextView tvHpcCorner = (TextView) lytmainFeed.findViewById(R.id.tvDrawerItem);
        TextView tvMyCorner = (TextView) lytMyCorner.findViewById(R.id.tvDrawerItem);
        TextView tvMyArchive = (TextView) lytMyArchive.findViewById(R.id.tvDrawerItem);
        TextView tvWhoToFollow = (TextView) lytWhoToFollow.findViewById(R.id.tvDrawerItem);
        TextView tvNotifications = (TextView) lytNotifications.findViewById(R.id.tvDrawerItem);
        TextView tvSettings = (TextView) lytSettings.findViewById(R.id.tvDrawerItem);



        // Only the notifications row's badge is kept as a field, because the notification-count
        // methods update it later.
        notificationCountInDrawer = (TextView) lytNotifications.findViewById(R.id.unSeenNotificationCount);
        TextView tvBeamsInbox = (TextView) lytBeamsInbox.findViewById(R.id.tvDrawerItem);
        TextView tvMyBeamGallery = (TextView) lytBeamGallery.findViewById(R.id.tvDrawerItem);
        TextView tvCornerReviews = (TextView) lytCornerReviews.findViewById(R.id.tvDrawerItem);

        tvHpcCorner.setText(getString(R.string.hydepark_corner));
        tvMyCorner.setText(getString(R.string.my_corner));
        tvMyArchive.setText(getString(R.string.my_archive));
        tvWhoToFollow.setText(getString(R.string.people_you_may_know));
        tvNotifications.setText(getString(R.string.notifications));
        tvBeamsInbox.setText(getString(R.string.inbox));
        tvMyBeamGallery.setText(getString(R.string.beam_from_gallery));
        tvCornerReviews.setText(getString(R.string.corner_reviews));
        tvSettings.setText(getString(R.string.settings));

        ivDrawerProfile = (ImageView) viewDrawer.findViewById(R.id.ivProfilePic);

        etSearchView = (EditText) findViewById(R.id.freinds_searchbar);

        lblFindCorners = (TextView) findViewById(R.id.lblFindCorners);

        searchImage = (ImageView) findViewById(R.id.searchButton);

        tvDrawerUserName = (TextView) viewDrawer.findViewById(R.id.profile_name);


        /**
         * setting app Running variable to true
         */
        isAppRunning = true;


        /**
         * start loading setting up profile picture
         */

        String profileUrl = Utils.getDatastring("profilepic", "", this);

        String userName = Utils.getDatastring("full_name", "", this);



        // The stored full name goes through MyWorkingExcryption.decrypt inside this method before
        // it is shown and copied into cached My Corner posts.
        updateNameInDrawerAndMyCornerPost(userName);


        // Loads the saved profile picture URL into the drawer avatar, using the placeholder
        // drawable as the default image.
        AppUtils.universalImageLoadTask(MainActivity.this, profileUrl, ivDrawerProfile, R.drawable.ic_user_place_holder);

        ivDrawerProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read again at click time, so a picture changed after onCreate is
                // still the one enlarged.
                String profilePic = Utils.getDatastring("profilepic", "", MainActivity.this);

                Dialogs.showLargeImage(MainActivity.this, profilePic);

            }
        });


        // When the feed is already visible, this only switches it to its My Corner tab. Otherwise
        // a new feed replaces the container, opened on My Corner through initMainFragment(true).
        // The drawer closes in both cases.
        lytmainFeed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                HomeTimeLineFragment homeTimeLineFragment = (HomeTimeLineFragment) getSupportFragmentManager().findFragmentByTag("Feeds");

                if (homeTimeLineFragment != null && homeTimeLineFragment.isVisible()) {

                    homeTimeLineFragment.goToMyCornerTab();

                    resideMenu.closeMenu();
                } else {
                    initMainFragment(true);
                    resideMenu.closeMenu();
                }

            }
        });

        // My Corner opens as a separate activity, not a fragment in the container, so the toolbar
        // here is left unchanged.
        lytMyCorner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                resideMenu.closeMenu();
                Intent intent = new Intent(MainActivity.this, MyCornerActivity.class);
                startActivity(intent);
            }
        });

        lytMyArchive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // On archive the home icon is shown and the search icon is hidden, because the
                // archive has no search.
                handleVisibilityOfViews(myCornerIcon, searchImage);


                MyArchiveFragment myArchiveFragment = new MyArchiveFragment();

                loadFragment(myArchiveFragment, getString(R.string.my_archive));

                resideMenu.closeMenu();

            }
        });

        lytWhoToFollow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showWhoToFollowFragment();

            }
        });

        // Hides only the header badge; the drawer badge keeps its count until the counts are
        // refreshed.
        lytNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                headerNotificationCount.setVisibility(View.GONE);

                NotificationFragment notificationFragment = new NotificationFragment();

                loadFragment(notificationFragment, getString(R.string.notifications));

                resideMenu.closeMenu();

            }
        });


        lytBeamsInbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resideMenu.closeMenu();
                goToChatFragment();

            }
        });

        // Starts the selection intent built by Utils, then closes the drawer; any result comes
        // back through onActivityResult.
        lytBeamGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utils.selectVideoIntent(MainActivity.this);
                resideMenu.closeMenu();
            }
        });

        lytCornerReviews.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                resideMenu.closeMenu();

                // An empty post id opens the reviews list without pointing at a specific post.
                switchToCornerReviewsFragment("");


            }
        });


        lytSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                resideMenu.closeMenu();
                switchToSettingsFragment();
            }
        });


        // Only READ_PHONE_STATE is checked, but all five permissions are requested together.
        // GCMClass is constructed only once phone state is granted, either here or in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_CODE);
        } else {
            // Constructing GCMClass is the whole step; the instance is not kept.
            GCMClass gcm = new GCMClass(MainActivity.this);
        }


        // The Done key repeats the same filtering as textWatcher, for the same two fragments.
        etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {


                    ChatThreadFragment chatFragment = (ChatThreadFragment) getSupportFragmentManager().findFragmentByTag("Chat");
                    String searchText = "";
                    if (chatFragment != null && chatFragment.isVisible()) {
                        searchText = etSearchView.getText().toString();
                        chatFragment.handleSearchLocally(searchText);
                    } else {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

                        if (fragment != null && fragment instanceof WhoToFollowFragment && fragment.isVisible()) {

                            ((WhoToFollowFragment) fragment).handleSearchLocally(etSearchView.getText().toString());
                        }

                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // of Done still runs.
                return false;
            }
        });

        lblFindCorners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSearch();
            }
        });


        // The search icon has four outcomes. On settings it opens the search activity. When the
        // find-corners label shows, it does the same. When the field shows, it focuses the field
        // and, for chat, re-filters. Otherwise it reveals the field.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);


                if (fragment instanceof SettingsFragment) {
                    handleSearch();
                } else {

                    if (lblFindCorners.getVisibility() == View.VISIBLE) {
                        handleSearch();
                    } else if (etSearchView.getVisibility() == View.VISIBLE) {

                        AppUtils.openKeyboard(MainActivity.this);
                        etSearchView.requestFocus();

                        ChatThreadFragment chatFragment = (ChatThreadFragment) getSupportFragmentManager().findFragmentByTag("Chat");
                        if (chatFragment != null && chatFragment.isVisible()) {


                            // If the keyboard is not detected as open, it is forced up with
                            // toggleSoftInputFromWindow and then requested with showSoftInput.
                            boolean isOpened = AppUtils.isKeyboardOpen(findViewById(R.id.parentContainer));

                            if (isOpened) {

                                MyLogger.i("HPC_", "Software Keyboard was shown");

                            } else {

                                MyLogger.i("HPC_", "Software Keyboard was not shown");
                                etSearchView.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(etSearchView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                imm.showSoftInput(etSearchView, InputMethodManager.SHOW_IMPLICIT);
                            }

                            // Re-filters only non-empty text, so an empty field leaves the chat
                            // list as it is.
                            if (etSearchView.getText().toString().length() > 0) {

                                chatFragment.handleSearchLocally(etSearchView.getText().toString());
                            }

                        }
                    } else {
                        // Neither the label nor the field was visible, so the field is revealed
                        // and focused instead of opening the search activity.
                        setEditTextVisibility(View.VISIBLE);
                        AppUtils.openKeyboard(MainActivity.this);
                        etSearchView.requestFocus();
                    }
                }
            }
        });


        etSearchView.addTextChangedListener(textWatcher);

        lytToolbar = (LinearLayout) findViewById(R.id.toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        // getSupportActionBar can return null when no support action bar is set. The title and up
        // indicator are disabled because the custom header views replace them.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.menu_icon);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        headerTextView = (TextView) findViewById(R.id.header_textView);

        // ADJUST_PAN makes the window pan to keep the focused field above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ColorDrawable colorDrawable = new ColorDrawable(
                Color.parseColor("#45619d"));
        mToolbar.setBackground(colorDrawable);

        // Opens the drawer and hides the soft keyboard if it is open, so the keyboard does not
        // cover the menu.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resideMenu.openMenu(0);

                if (AppUtils.isKeyboardOpen(view.getRootView())) {
                    AppUtils.hideSoftKeyboard(MainActivity.this);
                }
            }
        });


        myCornerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goToSpeakersCorner();

            }
        });


        // Both calls start asynchronous loads and return at once; their callbacks update the
        // badges and the shared caches later, after the first fragment is chosen below.
        initNotificationCount();
        loadMyCornerAndFollowings();

        // Routes the launch extras. "MyCorner" only sets goTo, so the feed opens on My Corner.
        // "MyCornerReviews" and "goToChat" load their fragment and return, so neither the feed nor
        // openScreenFromExtras runs. For example, goTo="goToChat" shows the chat alone. An unknown
        // or missing value falls through to the default feed.
        Bundle bundle = getIntent().getExtras();
        boolean goTo = false;


        if (bundle != null) {

            final String goToWhichFragment = bundle.getString("goTo");
            if (!TextUtils.isEmpty(goToWhichFragment))
                switch (goToWhichFragment) {

                    case "MyCorner":
                        goTo = true;

                        break;

                    case "MyCornerReviews":

                        // When the intent carries "notifyId", one unseen notification is
                        // subtracted and the post named by "notification_id" is marked seen before
                        // the reviews open.
                        if (bundle.containsKey("notifyId")) {
                            UnSeenNotificationsHandler.decreaseFromNotification();
                            NotificationSeenHandler.setPostSeen(MainActivity.this, bundle.getString("notification_id"));
                        }
                        switchToCornerReviewsFragment(bundle.getString("postid"));
                        return;

                    case "goToChat":
                        goToChatFragment();
                        return;
                }
        }


        // The default path. openScreenFromExtras runs after the feed commit, so its settings
        // fragment replaces the feed in the same container.
        initMainFragment(goTo);
        openScreenFromExtras();
    }

    /**
     * Shows a bubble overlay anchored to the given view.
     *
     * @param title
     * @param description
     * @param bubbleSource
     */
    private void showBubbleView(String title, String description, View bubbleSource) {

        // AppUtils may return a null builder, and the bubble is shown only when one is built.
        BubbleShowCaseBuilder bubbleShowCaseBuilder = AppUtils.getBubbleShowCase(MainActivity.this, title, description, bubbleSource, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);

        if (bubbleShowCaseBuilder != null) {
            bubbleShowCaseBuilder.show();
        }
    }

    /**
     * Anchors the bubble on headerTextView and posts the work on a Handler with a 200 ms delay,
     * rather than showing it immediately.
     */
    public void showBubbleView(final String title, final String description) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                BubbleShowCaseBuilder bubbleShowCaseBuilder = AppUtils.getBubbleShowCase(MainActivity.this, title, description, headerTextView, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);

                if (bubbleShowCaseBuilder != null) {
                    bubbleShowCaseBuilder.show();
                }
            }
        }, 200);
    }

    private void handleVisibilityOfViews(View viewToBeVisible, View viewToBeGone) {
        viewToBeVisible.setVisibility(View.VISIBLE);
        viewToBeGone.setVisibility(View.GONE);
    }


    /**
     * Extra "needToOpenScreen" equal to 10 means settings, the same code that onActivityResult
     * uses for the search activity's result. Any other value, including the default 0, does
     * nothing.
     */
    private void openScreenFromExtras() {
        int code = getIntent().getIntExtra("needToOpenScreen", 0);
        if (code == 10) {
            switchToSettingsFragment();
        }
    }

    private void switchToSettingsFragment() {
        loadFragment(new SettingsFragment(), getString(R.string.settings));
        handleVisibilityOfViews(myCornerIcon, searchImage);
    }


    /**
     * The post id travels as the "postid" argument. An empty string comes from the drawer row; a
     * real id comes from notification intents.
     */
    private void switchToCornerReviewsFragment(String postid) {

        CornerReviewsFragment cornerReviewsFragment = new CornerReviewsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("postid", postid);

        //set Fragmentclass Arguments
        cornerReviewsFragment.setArguments(bundle);

        loadFragment(cornerReviewsFragment, getString(R.string.corner_reviews));

        handleVisibilityOfViews(myCornerIcon, searchImage);


    }


    /**
     * Closes the drawer itself, so callers such as onActivityResult need not. It hides only
     * myCornerIcon and leaves searchImage as it was, because who-to-follow uses the search field.
     */
    private void showWhoToFollowFragment() {

        loadFragment(new WhoToFollowFragment(), getString(R.string.who_to_follow));
        resideMenu.closeMenu();
        myCornerIcon.setVisibility(View.GONE);
    }

    /**
     * The fragment's tag is the chat title minus spaces; the "Chat" lookups elsewhere depend on
     * that.
     */
    private void goToChatFragment() {

        loadFragment(new ChatThreadFragment(), getString(R.string.chat));
        handleVisibilityOfViews(myCornerIcon, searchImage);

    }

    /**
     * The result of resideMenu.dispatchTouchEvent is returned directly, and
     * super.dispatchTouchEvent is not called here, so the menu decides how each touch is
     * delivered.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }


    private void handleSearch() {

        Intent intent = new Intent(MainActivity.this, SearchTopicOrFriendActivity.class);
        // The result comes back in onActivityResult under REQUEST_CODE_SEARCH_TOPIC_OR_FRIEND.
        startActivityForResult(intent, REQUEST_CODE_SEARCH_TOPIC_OR_FRIEND);
    }


    /**
     * Back closes an open drawer first. Otherwise it clears the queued navigation bubbles. On the
     * visible feed it finishes the activity and clears isAppRunning; from any other fragment it
     * returns to the feed's speakers corner. loadFragment adds nothing to the back stack, so back
     * never pops to a previous fragment.
     */
    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()) {

            resideMenu.closeMenu();
        } else {

            NavigationBubbleUtility.getInstance().clearQueue();

            HomeTimeLineFragment homeTimeLineFragment = (HomeTimeLineFragment) getSupportFragmentManager().findFragmentByTag("Feeds");

            if (homeTimeLineFragment != null && homeTimeLineFragment.isVisible()) {
                isAppRunning = false;
                finish();
            } else {
                goToSpeakersCorner();
            }
        }
    }


    /**
     * All children are removed first, so mToolbar is never added twice to lytToolbar. Any
     * exception, such as lytToolbar being null after onDestroy, is caught and printed.
     */
    public void addtoolbar() {
        try {
            lytToolbar.removeAllViews();

            /**
             * adding toolbar view
             */
            lytToolbar.addView(mToolbar);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties lytToolbar and logs the child count before and after, so a fragment can hide the
     * toolbar completely.
     */
    public void removetoolbar() {

        MyLogger.i("HPC", "count before removing : " + lytToolbar.getChildCount());
        lytToolbar.removeAllViews();

        MyLogger.i("HPC", "count after removing : " + lytToolbar.getChildCount());

    }

    public Toolbar getToolbar() {
        return mToolbar;
    }


    /**
     * A null data intent returns early, so neither the fragments nor this activity see that
     * result. Otherwise every fragment in the manager receives the result first, then this
     * activity handles its own codes when the result is RESULT_OK.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        try {

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == RESULT_OK) {

            Uri contentUri=null;

            try {

                // Under request code 3, a result without a data URI carries a Bitmap in the "data"
                // extra. Utils.getImageUri turns that Bitmap into a URI; otherwise the returned
                // URI is used directly. Either one starts the upload with the "gallery" source.
                if (requestCode == 3) {

                    if (data.getData() == null) {
                        Bitmap imageBmp = (Bitmap) data.getExtras().get("data");
                        contentUri = Utils.getImageUri(MainActivity.this, imageBmp);
                    } else {
                        contentUri = data.getData();
                    }

                    AppUtils.startUploadingActivity(MainActivity.this, contentUri, "gallery");
                } else if (requestCode == REQUEST_CODE_SEARCH_TOPIC_OR_FRIEND) {

                    // 1 opens who-to-follow and 10 opens settings; the default 0 or any other
                    // value changes nothing.
                    int code = data.getIntExtra("needToOpenScreen", 0);

                    if (code == 1) { // we need to open "who to follow screen
                        showWhoToFollowFragment();
                    } else if (code == 10) { // we need to open settings
                        switchToSettingsFragment();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void displayMyCorner() {


        // Shows the search icon and hides the home icon, the layout every feed path uses.
        handleVisibilityOfViews(searchImage, myCornerIcon);


        HomeTimeLineFragment homeTimeLineFragment = (HomeTimeLineFragment) getSupportFragmentManager().findFragmentByTag("Feeds");

        if (homeTimeLineFragment != null && homeTimeLineFragment.isVisible()) {
            homeTimeLineFragment.goToMyCornerTab();
        } else {
            initMainFragment(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        isAppRunning = true;
        ApplicationController.setCurrentActivityContext(this);
        active = true;

        // The cached count is shown at once, then initNotificationCount asks the server for a
        // fresh count that updates the badges in its callback.
        updateNotificationsCount();


        initNotificationCount();

        // The flag is set elsewhere when the picture changes. Clearing it before reloading makes
        // the avatar reload once per change, not on every resume.
        if (Utils.getDataBoolean("profile_image_changed", false, this)) {
            Utils.saveDataBoolean("profile_image_changed", false, this);

            AppUtils.universalImageLoadTask(MainActivity.this, Utils.getDatastring("profilepic", "", this), ivDrawerProfile, R.drawable.ic_user_place_holder);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Views are nulled after super.onDestroy, so public methods that touch them must not be
        // called once the activity is destroyed.
        active = false;
        isAppRunning = false;
        lytToolbar = null;
        mToolbar = null;
        etSearchView = null;

        UnSeenNotificationsHandler.clearUnSeenNotification();

        searchImage = null;
        headerTextView = null;
        notificationCountInDrawer = null;
        ApplicationController.setCurrentActivityContext(null);
        // Unbinds drawables from the whole content tree under parentContainer before requesting
        // garbage collection.
        Utils.unbindDrawables(findViewById(R.id.parentContainer));
        System.gc();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and in onStop, so active is false whenever the screen is not in the
        // foreground.
        active = false;

    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
        // Registers this activity again as the current context, because onDestroy of another
        // screen may have cleared it.
        ApplicationController.setCurrentActivityContext(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // Only grantResults[0] is checked, and it matches READ_PHONE_STATE, the first
                // permission requested. If phone state is granted but the camera is denied,
                // GCMClass still starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    GCMClass gcm = new GCMClass(MainActivity.this);


                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Extras arrive on an already running instance. "MyCorner" may carry a post id and updated
        // counts; "MyCornerReviews" reads "postid" and "notification_id".
        String goTo = intent.getStringExtra("goTo");
        final String postId = intent.getStringExtra("post_id");


        final String like_count = intent.getStringExtra("likeCount");
        final String comment_count = intent.getStringExtra("commentsCount");
        final String isLikedByMe = intent.getStringExtra("isLikedByMe");
        final String beamReplyCount = intent.getStringExtra("initialBeamReplyCount");


        // With the feed visible and a non-empty post id, the post's like, comment, liked-by-me and
        // reply counts are refreshed before switching tabs. Otherwise a new feed opens on My
        // Corner, and the passed counts are not used.
        if (goTo != null && goTo.equals("MyCorner")) {


            HomeTimeLineFragment homeTimeLineFragment = (HomeTimeLineFragment) getSupportFragmentManager().findFragmentByTag("Feeds");
            if (homeTimeLineFragment != null && homeTimeLineFragment.isVisible()) {

                if (postId != null && !postId.equals("")) {
                    homeTimeLineFragment.refreshDataWithPostId(postId, like_count, comment_count, isLikedByMe, beamReplyCount);
                }
                homeTimeLineFragment.goToMyCornerTab();


            } else {
                initMainFragment(true);
            }

        } else if (!TextUtils.isEmpty(goTo) && goTo.equals("goToChat")) {
            goToChatFragment();
        } else if (!TextUtils.isEmpty(goTo) && goTo.equals("speakersCorner")) {
            goToSpeakersCorner();
        } else if (!TextUtils.isEmpty(goTo) && goTo.equals("MyCornerReviews")) {
            // Same seen-marking as in onCreate: one unseen notification is subtracted only when
            // "notifyId" is present.
            if (intent.hasExtra("notifyId")) {
                UnSeenNotificationsHandler.decreaseFromNotification();
                NotificationSeenHandler.setPostSeen(MainActivity.this, intent.getStringExtra("notification_id"));
            }
            switchToCornerReviewsFragment(intent.getStringExtra("postid"));
        }
    }

    /**
     * Reuses a visible feed by switching its tab. Otherwise it creates a new feed without the
     * "MyCorner" argument, which opens on the fragment's own default tab.
     */
    private void goToSpeakersCorner() {
        HomeTimeLineFragment homeTimeLineFragment = (HomeTimeLineFragment) getSupportFragmentManager().findFragmentByTag("Feeds");
        if (homeTimeLineFragment != null && homeTimeLineFragment.isVisible()) {
            homeTimeLineFragment.goToSpeakersCorner();
        } else {
            initMainFragment(false);
        }

        handleVisibilityOfViews(searchImage, myCornerIcon);
    }

    /**
     * The new feed always replaces whatever is in the container under the tag "Feeds", without a
     * back-stack entry. commit() is asynchronous, so a "Feeds" lookup made right after this call
     * may still return the old fragment or null.
     */
    private void initMainFragment(boolean goToMyCornerTab) {

        HomeTimeLineFragment homeTimeLineFragment = new HomeTimeLineFragment();

        if (goToMyCornerTab) {
            Bundle bundle = new Bundle();
            bundle.putString("goTo", "MyCorner");
            homeTimeLineFragment.setArguments(bundle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, homeTimeLineFragment, "Feeds");
        ft.commit();

        // Every feed shows the search icon and hides the home icon.
        handleVisibilityOfViews(searchImage, myCornerIcon);

    }

    /**
     * Title-only mode: all search views are gone and the home icon is visible.
     */
    public void showHeaderTextView() {

        etSearchView.setVisibility(View.GONE);
        lblFindCorners.setVisibility(View.GONE);
        searchImage.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        headerTextView.setVisibility(View.VISIBLE);
        myCornerIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Title plus search icon; the home icon is left in whatever state it had.
     */
    public void showHeaderTextViewWithSearch() {

        etSearchView.setVisibility(View.GONE);
        lblFindCorners.setVisibility(View.GONE);
        searchImage.setVisibility(View.VISIBLE);
        layoutSearch.setVisibility(View.GONE);
        headerTextView.setVisibility(View.VISIBLE);
    }


    /**
     * Search-label mode, the state searchImage's click treats as "open the search activity".
     */
    public void hideHeaderTextView() {
        etSearchView.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        lblFindCorners.setVisibility(View.VISIBLE);
        searchImage.setVisibility(View.VISIBLE);
        headerTextView.setVisibility(View.GONE);
        myCornerIcon.setVisibility(View.GONE);
    }


    /**
     * The tag is the title with every space removed, so "Corner Reviews" becomes "CornerReviews";
     * other whitespace is kept. The header text changes immediately, while the fragment swap
     * happens when the asynchronous commit runs.
     */
    public void loadFragment(Fragment fragment, String title) {


        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment, title.replaceAll(" ", ""));
        ft.commit();

        headerTextView.setText(title);

    }


    /**
     * Updates only the drawer badge; a count of zero or less hides it.
     */
    public void setNotificationText() {


        if (UnSeenNotificationsHandler.getUnSeenNotificationCount() <= 0) {
            notificationCountInDrawer.setVisibility(View.GONE);
        } else {

            setText(notificationCountInDrawer);

            notificationCountInDrawer.setVisibility(View.VISIBLE);

        }
    }


    /**
     * The header badge's tag holds the last count written by setText. The header is made visible
     * only when the current count exceeds that tag. For example, with tag "3", a count of 3 leaves
     * a hidden badge hidden, while a count of 5 shows it. A missing or empty tag counts as 0, so
     * any positive count shows the badge. Both badges then receive the new count.
     */
    public void updateNotificationsCount() {
        MyLogger.d("HPC_", "Updating notifications count main activity");

        if (UnSeenNotificationsHandler.getUnSeenNotificationCount() <= 0) {
            headerNotificationCount.setVisibility(View.GONE);
            notificationCountInDrawer.setVisibility(View.GONE);
        } else {


            int i = 0;

            if (headerNotificationCount.getTag() != null && !headerNotificationCount.getTag().toString().isEmpty()) {
                i = StringValueParser.parseInt(headerNotificationCount.getTag().toString());
            }


            if (i < UnSeenNotificationsHandler.getUnSeenNotificationCount()) {
                headerNotificationCount.setVisibility(View.VISIBLE);
            }

            setText(headerNotificationCount);

            notificationCountInDrawer.setVisibility(View.VISIBLE);
            setText(notificationCountInDrawer);


        }
    }



    /**
     * The raw count goes into the tag, where updateNotificationsCount compares against it, and the
     * text gets AppUtils.formatCount's version. Any exception is caught and printed.
     */
    private void setText(TextView textView) {
        try {
            String unSeenNotificationCount = String.valueOf(UnSeenNotificationsHandler.getUnSeenNotificationCount());
            textView.setTag(unSeenNotificationCount);
            textView.setText(AppUtils.formatCount(this, unSeenNotificationCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the header badge's visibility from the stored "is_notifications_viewed" flag and
     * "total_unseen_count". With a flag of "true", the header shows only when the stored total
     * differs from the current count. For example, stored 4 and current 4 keep it hidden, while
     * current 6 shows it and resets the flag to "false". A "false" flag always shows it. The
     * drawer badge shows for any positive count.
     */
    public void setNotificationTextForFirstTime() {


        if (UnSeenNotificationsHandler.getUnSeenNotificationCount() <= 0) {
            headerNotificationCount.setVisibility(View.GONE);
            notificationCountInDrawer.setVisibility(View.GONE);
            // Even at zero the drawer badge's tag and text are updated, so a later count compares
            // against the current value.
            setText(notificationCountInDrawer);
        } else {

            if (Utils.getDatastring("is_notifications_viewed", "false", MainActivity.this).equals("true") && ((Utils.getDataint("total_unseen_count", 0, MainActivity.this) > UnSeenNotificationsHandler.getUnSeenNotificationCount()) || (Utils.getDataint("total_unseen_count", 0, MainActivity.this) < UnSeenNotificationsHandler.getUnSeenNotificationCount()))) {

                headerNotificationCount.setVisibility(View.VISIBLE);
                Utils.saveDataString("is_notifications_viewed", "false", MainActivity.this);
                setText(headerNotificationCount);

                notificationCountInDrawer.setVisibility(View.VISIBLE);
                setText(notificationCountInDrawer);

            }  else if (Utils.getDatastring("is_notifications_viewed", "false", MainActivity.this).equals("false")) {
                headerNotificationCount.setVisibility(View.VISIBLE);
                Utils.saveDataString("is_notifications_viewed", "false", MainActivity.this);
                setText(headerNotificationCount);

                notificationCountInDrawer.setVisibility(View.VISIBLE);
                setText(notificationCountInDrawer);

            } else {
                setText(headerNotificationCount);
                // Replaces the formatted text with the plain number but keeps the tag that setText
                // just wrote.
                headerNotificationCount.setText(String.valueOf(UnSeenNotificationsHandler.getUnSeenNotificationCount()));
                headerNotificationCount.setVisibility(View.GONE);
                notificationCountInDrawer.setVisibility(View.VISIBLE);
                setText(notificationCountInDrawer);
            }


        }
    }

    /**
     * Registers the view in resideMenu's ignored list; the call is skipped before onCreate creates
     * the menu, and any exception is printed.
     */
    public void addIgnoreView(View view) {
        try {
            if (resideMenu != null)
                resideMenu.addIgnoredView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The header title is hidden in both branches. Any value other than VISIBLE, including
     * INVISIBLE, takes the hide branch, which sets the field to GONE and restores the find-corners
     * label.
     */
    public void setEditTextVisibility(int visibility) {

        headerTextView.setVisibility(View.GONE);
        if (visibility == View.VISIBLE) {

            lblFindCorners.setVisibility(View.GONE);
            layoutSearch.setVisibility(View.VISIBLE);
            etSearchView.setVisibility(visibility);
            searchImage.setVisibility(View.GONE);
            // Reattaching the watcher here makes typing filter again after a hide branch has
            // detached it.
            etSearchView.addTextChangedListener(textWatcher);

        } else {
            layoutSearch.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);
            etSearchView.removeTextChangedListener(textWatcher);
            etSearchView.setVisibility(View.GONE);
            lblFindCorners.setVisibility(View.VISIBLE);

        }

    }


    public void updateProfileImageInDrawer(String path) {
        // Uses the overload without the placeholder drawable that onCreate and onResume pass.
        AppUtils.universalImageLoadTask(MainActivity.this, path, ivDrawerProfile);
    }

    /**
     * Besides the drawer label, the decrypted name is written into every cached My Corner post, so
     * the cached list shows the new name. Before loadMyCornerAndFollowings fills the cache, data
     * is null and only the label changes.
     */
    public void updateNameInDrawerAndMyCornerPost(String name) {
        String userName = MyWorkingExcryption.decrypt(name);
        tvDrawerUserName.setText(userName);

        HomeScreenResponseData data = MainStorageUtil.getInstance().
                getMyCornerData();
        if (data != null) {
            ArrayList<BeamResponseObject> myCornerPosts = data.getHomepost();

            if (myCornerPosts != null) {
                for (int i = 0; i < myCornerPosts.size(); i++) {
                    myCornerPosts.get(i).setFullName(userName);
                }
            }

        }


    }


    /**
     * Acts only while the chat fragment is visible. It plays the default notification sound, and
     * the player is released when playback completes. A sound failure is caught, so the fragment
     * still handles the payload and its result is returned. When the chat is not visible it
     * returns false, leaving the notification unhandled here.
     */
    public boolean handleChatThreadNotification(JSONObject jsonObject) {
        ChatThreadFragment fragment = ((ChatThreadFragment) getSupportFragmentManager().findFragmentByTag("Chat"));
        if (fragment != null && fragment.isVisible()) {

            try {

                Uri notification = Settings.System.DEFAULT_NOTIFICATION_URI;
                MediaPlayer mediaPlayer = MediaPlayer.create(this, notification);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment.handleNotification(jsonObject);
        }
        return false;
    }


    public void changeHint(String hint) {
        // Sets the placeholder text of the search field that the chat and who-to-follow fragments
        // filter with.
        etSearchView.setHint(hint);
    }


    /**
     * Set the header text and show it, hiding the find-corners label
     *
     * @param header String
     */
    public void setHeaderForPeopleWhoMayYouKnow(String header) {

        headerTextView.setText(header);
        headerTextView.setVisibility(View.VISIBLE);
        lblFindCorners.setVisibility(View.GONE);
    }


    /**
     * Returns whatever fragment currently occupies the container, or null when none has been
     * committed yet.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }


    /**
     * Does nothing unless the feed is the fragment currently in the container.
     */
    public void refreshMyCorner() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof HomeTimeLineFragment) {
            ((HomeTimeLineFragment) fragment).refreshMyCorner();
        }
    }


    private void loadMyCornerAndFollowings() {
        // Fetches page 1 of the user's own channel with the stored session token and language,
        // with a timeout of 100000 ms. A request error returns silently. A response with a user
        // profile adds a header item to its posts, using an empty list when there are none, and is
        // cached in MainStorageUtil. Any parse failure is logged and leaves the cache as it was.
        Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_GET_MY_CHANNEL)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("page_no", "1")
                .setBodyParameter("language", AppUtils.getLanguage(this))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                MyLogger.d("HPC_API", WebConstants.SERVER_API_GET_MY_CHANNEL + " " + result);
                if (e != null)
                    return;
                try {
                    HomeScreenResponseData data = new GsonBuilder().create().fromJson(result, HomeScreenResponseData.class);
                    if (data.getUserProfile() != null) {
                        MyCornerFragment.addHeaderItem(data, data.getHomepost() != null ? data.getHomepost() : new ArrayList<BeamResponseObject>());
                        MainStorageUtil.getInstance().setMyCornerData(data);
                    }
                } catch (Exception ex) {
                    MyLogger.d("HPC_", "My corner not read " + ex);
                }
            }
        });
        // Loads the first page of followings for the stored "id" (default "0") into
        // MainStorageUtil. A failed load leaves the stored list unchanged.
        FollowingUsersDataHandler.loadFollowersOrFollowing(this, Utils.getDatastring("id", "0", this), "1", false, new FollowersLoadListener() {
            @Override
            public void onLoadCompleted(FollowingResponseModel followingsModel) {
                MainStorageUtil.getInstance().setFollowingsList(followingsModel.getFollowing());
            }

            @Override
            public void onLoadFailed(Exception exp) {
            }
        });
    }

    /**
     * Skipped while isAppRunning is false. Otherwise the server count replaces the stored unseen
     * count. Zero or less hides only the drawer badge and leaves the header badge as it is; a
     * positive count goes through setNotificationTextForFirstTime.
     */
    private void initNotificationCount() {
        if (!isAppRunning)
            return;

        NotificationManager.getNotificationCount(MainActivity.this, new NotificationCountListener() {
            @Override
            public void onNotificationCountReceived(int count) {

                UnSeenNotificationsHandler.setNewNotificationCout(count);
                if (UnSeenNotificationsHandler.getUnSeenNotificationCount() <= 0) {
                    notificationCountInDrawer.setVisibility(View.GONE);
                } else {
                    setNotificationTextForFirstTime();
                }
            }
        });
    }

}
