/*
 * Shows a user's friends in three swipeable pages (incoming requests, sent or pending requests,
 * and friends), with a toolbar search field that filters them locally. onCreate builds the header
 * first and then the fragment list and pager, and the fixed page order 0, 1, 2 is relied on by the
 * broadcast receiver and removeFriendFromList. Search text goes through handleSearchLocally to a
 * static OnQueryTextListener, hiding the tabs while a query is present. A local broadcast
 * receiver, active only between onResume and onPause, updates pages when a friend's status
 * changes.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.FriendsPagerAdapter;
import com.brarenor.hydeparkcorner.Listeners.OnQueryTextListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.fragments.MyFriendsListFragment;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.views.SlidingTabLayout;

import java.util.ArrayList;

public class MyFriendsTabActivity extends BaseActivity {

    private FriendsPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<MyFriendsListFragment> mFragmentList;
    private String userName;
    private String userId;
    private ImageView ivSearch, ivCloseSearch;
    private RelativeLayout searchLayout;
    private TextView tvTitle;
    private EditText etSearchFriend;
    private boolean isFromFollowers;
    /**
     * Re-reads the whole field rather than using the CharSequence argument, so every edit,
     * including programmatic setText calls made after this watcher is attached, runs a full local
     * search.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleSearchLocally(etSearchFriend.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * These three lists are handed to the fragments in initFragments; each fragment is built over
     * one of them, in the order newRequests, sentRequests, friendsList.
     */
    private ArrayList<FriendModel> friendsList = new ArrayList<>();
    private ArrayList<FriendModel> sentRequests = new ArrayList<>();
    private ArrayList<FriendModel> newRequests = new ArrayList<>();

    /**
     * Static, so one listener is shared by every instance of this activity; handleSearchLocally
     * forwards each query to it only when it is non-null.
     */
    private static OnQueryTextListener searchListener;

    public static void setSearchListener(OnQueryTextListener listener) {
        MyFriendsTabActivity.searchListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends_tab);
        initHeader();
        initPagerAndFragment();
    }

    /**
     * Action codes: 1 adds the friend to page 0; 3 adds to page 2 and, only when the broadcast
     * came from a notification, first removes the friend from pages 0 and 1; 2 and 4 change
     * nothing. Any other value clears every page, e.g. an intent without "requiredAction" yields
     * -1 and falls to clearAllData.
     */
    private BroadcastReceiver friendsStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requiredAction = intent.getIntExtra("requiredAction", -1);
            FriendModel friend = (FriendModel) intent.getSerializableExtra("friendModel");
            boolean isFromNotification = intent.getBooleanExtra("is_from_notification", false);
            switch (requiredAction) {
                case 1:
                    // Index 0 is the ACCEPT_REQUEST fragment because of the add order in
                    // initFragments.
                    mFragmentList.get(0).addFriend(friend);
                    break;
                case 2:
                case 4:
                    // Nothing to update for these actions
                    break;
                case 3:
                    if (isFromNotification) {
                        removeFriendFromList(friend);
                    }
                    mFragmentList.get(2).addFriend(friend);
                    break;
                default:
                    clearAllData();
                    break;
            }
            MyLogger.d("HPC_FRIENDS", "Friend status changed requred actionn " + requiredAction);
        }
    };

    //Remove friend from Accept request and pending requests

    private void removeFriendFromList(FriendModel friend) {
        if (mFragmentList == null || mFragmentList.size() < 3) {
            return;
        }
        MyFriendsListFragment newRequestFragment = mFragmentList.get(0);
        MyFriendsListFragment pendingRequestFragment = mFragmentList.get(1);
        newRequestFragment.removeFriendIfExist(friend);
        pendingRequestFragment.removeFriendIfExist(friend);
    }

    /**
     * Clears only the page the pager currently shows; the size check guards against a pager index
     * past the end of the fragment list.
     */
    private void clearCurrentPageData() {
        if (mPager == null) {
            return;
        }
        int currentPage = mPager.getCurrentItem();
        if (mFragmentList == null || mFragmentList.size() <= currentPage) {
            return;
        }
        mFragmentList.get(currentPage).clearData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so status broadcasts are handled only while this
        // screen is in the foreground; ones sent while it is paused are not seen here.
        LocalBroadcastManager.getInstance(this).registerReceiver(friendsStatusChangedReceiver, new IntentFilter("friendStatusChanged"));
    }

    private void initHeader() {
        ImageView iconSearch = (ImageView) findViewById(R.id.iconSearch);
        ivSearch = (ImageView) findViewById(R.id.search);
        tvTitle = (TextView) findViewById(R.id.friendHeading);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        ivCloseSearch = (ImageView) findViewById(R.id.ivCloseSearch);
        ivCloseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCurrentPageData();
                showSearchView(false);
            }
        });

        etSearchFriend = (EditText) findViewById(R.id.freinds_searchbar);
        etSearchFriend.setHint(getString(R.string.action_search));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });

        // The back arrow is tinted white with SRC_ATOP, keeping the drawable's shape and replacing
        // its colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }


        toolbar.setBackground(new ColorDrawable(Color.parseColor("#45619d")));
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchView(true);
            }
        });
        // The "name" extra arrives encrypted and is decrypted before display; "id" is passed on to
        // every fragment.
        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("name");
            userId = intent.getStringExtra("id");
            isFromFollowers = intent.getBooleanExtra("isFromFollowers", false);
        }
        if (userName != null) {
            userName = (MyWorkingExcryption.decrypt(userName.trim()));

            // Language values 1 and 3 get "name + friend" with no possessive; any other value,
            // e.g. 2 with name "Sam", gives "Sam's " followed by the friend string.
            int lang = StringValueParser.parseInt(AppUtils.getLanguage(this));
            if (lang == 1 || lang == 3) {
                tvTitle.setText(userName + " " + getString(R.string.friend));

            } else {
                tvTitle.setText(userName+"'s" + " " + getString(R.string.friend));
            }
        }

        // Checked after the name, so the followers title replaces any name-based title.
        if (isFromFollowers) {
            tvTitle.setText(getString(R.string.followers));
        }

        etSearchFriend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        iconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the keyboard is already open it only logs; otherwise it focuses the field
                // and asks for the keyboard twice, once with a forced toggle and once with an
                // implicit show.
                if (AppUtils.isKeyboardOpen(findViewById(R.id.container))) {
                    MyLogger.i("HPC_", "Software Keyboard was shown");
                } else {
                    MyLogger.i("HPC_", "Software Keyboard was not shown");
                    etSearchFriend.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInputFromWindow(etSearchFriend.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    imm.showSoftInput(etSearchFriend, InputMethodManager.SHOW_IMPLICIT);
                }
                // Re-applies the current query, so tapping the icon re-runs the filter without any
                // new typing.
                if (etSearchFriend.getText().toString().length() > 0) {
                    handleSearchLocally(etSearchFriend.getText().toString());
                }
            }
        });

        // Runs before the text watcher is attached, so its setText("") fires no watcher. Because
        // mFragmentList and slidingTabLayout are still null here, the handleSearchLocally("") call
        // neither clears pages nor hides tabs; only the listener, if set, gets the empty query.
        showSearchView(false);
        etSearchFriend.addTextChangedListener(textWatcher);
    }

    /**
     * Passing false also clears the text, which after setup fires the watcher and then runs
     * handleSearchLocally("") explicitly, so closing search sends the empty query twice.
     */
    private void showSearchView(boolean iShowSearchView) {
        if (iShowSearchView) {
            ivCloseSearch.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.GONE);
            AppUtils.openKeyboard(MyFriendsTabActivity.this);
            etSearchFriend.requestFocus();
        } else {
            etSearchFriend.setText("");
            tvTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);
            Utils.hideKeyboard2(MyFriendsTabActivity.this);
            handleSearchLocally("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.hideKeyboard2(MyFriendsTabActivity.this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(friendsStatusChangedReceiver);
    }

    private void initPager() {
        mPagerAdapter = new FriendsPagerAdapter(this, getSupportFragmentManager(), mFragmentList);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // With three pages, a limit of 3 keeps every page's fragment alive while swiping, so the
        // instances in mFragmentList stay the ones shown.
        mPager.setOffscreenPageLimit(3);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorWhite));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Changing tabs with a non-empty query closes search, which clears the text and
                // brings the tabs back.
                if (etSearchFriend.getText().toString().length() > 0) {
                    showSearchView(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The add order fixes the page indexes used elsewhere: 0 is ACCEPT_REQUEST, 1 is PENDING and 2
     * is FRIEND. Clearing first means a repeat call rebuilds the list rather than appending to it.
     */
    private void initFragments() {
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }
        mFragmentList.clear();
        mFragmentList.add(MyFriendsListFragment.newInstance(newRequests, userId, "ACCEPT_REQUEST"));
        mFragmentList.add(MyFriendsListFragment.newInstance(sentRequests, userId, "PENDING"));
        mFragmentList.add(MyFriendsListFragment.newInstance(friendsList, userId, "FRIEND"));
    }

    private void initPagerAndFragment() {
        initFragments();
        initPager();
    }

    /**
     * Public and null-guarded, since it can be called before initPager has found the tab layout.
     */
    public void hideTabs(boolean shouldHide) {
        if (slidingTabLayout == null) {
            return;
        }
        if (shouldHide) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            slidingTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty query, per MyTextUtils.isEmpty, shows the tabs and clears all pages; a non-empty
     * one hides them. Typing "a" hides the tabs and sends "a" to the listener, and deleting it
     * shows the tabs, clears every page and sends "".
     */
    private void handleSearchLocally(String query) {
        boolean canSearch = !MyTextUtils.isEmpty(query);
        hideTabs(canSearch);
        if (!canSearch) {
            clearAllData();
        }
        if (searchListener != null) {
            searchListener.onQueryTextChange(query);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 clears every page whatever the result code, so the pages reload their
        // data.
        if (requestCode == 14) {
            clearAllData();
        }
    }

    /**
     * Calls clearData on each fragment in page order; it does nothing while the fragment list is
     * still null.
     */
    private void clearAllData() {
        if (mFragmentList != null) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                mFragmentList.get(i).clearData();
            }
        }
    }

}
