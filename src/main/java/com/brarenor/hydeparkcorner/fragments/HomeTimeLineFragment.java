/*
 * Builds the home screen: a three-page ViewPager of beam lists under a header that borrows
 * MainActivity's toolbar and a sliding tab strip, with a bottom bar of three buttons that start
 * recording a new beam. onCreateView moves the toolbar into the header, creates or re-wires the
 * page fragments, sets up the pager and tabs, then queues a sequence of tutorial bubbles over the
 * tabs and buttons. mFragmentList outlives view rebuilds and holds the pages at fixed indexes: 0
 * Hall of Fame, 1 Speakers Corner, 2 Friends Corner. Several public methods cast by these indexes.
 * onDestroyView detaches the toolbar, and onDestroy hands it back through addtoolbar.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.brarenor.hydeparkcorner.Adapters.HomeFragmentsAdapter;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.AudioRecodingActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTimeLineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mHeaderView;
    private ViewPager mPager;
    private HomeFragmentsAdapter mPagerAdapter;
    private View bottomBar;
    private static String TAG = "HPC_HOME_TIME_LINE";
    /**
     * Created with the fragment, not the view, so the same page instances survive onDestroyView
     * and onCreateView and are re-wired instead of rebuilt.
     */
    private ArrayList<BaseFragment> mFragmentList = new ArrayList<>();
    private SlidingTabLayout slidingTabLayout;
    /**
     * Static, so it is shared by every instance: it holds the root view from the most recent
     * onCreateView, and getHomeViewForTabs returns null until the first view exists.
     */
    private static View mView;

    public static View getHomeViewForTabs() {
        return mView;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.d("HPC_HEADER_FOOTER", "On create home time line fragment ");
        View viewParent = inflater.inflate(R.layout.activity_home_time_line_fragment, container, false);
        ((MainActivity) activity).hideHeaderTextView();
        bottomBar = viewParent.findViewById(R.id.home_bottombar);
        // On a rebuilt view the toolbar can still be a child of the previous header; removing it
        // first lets it be added to the new header below.
        if (null != mHeaderView)
            mHeaderView.removeView(((MainActivity) activity).getToolbar());
        mHeaderView = (LinearLayout) viewParent.findViewById(R.id.headerView);
        initBottombarTabs(viewParent);
        // A View may have only one parent, and addView throws when it already has one. The try
        // asks the activity to release the toolbar; if adding still fails, the catch detaches it
        // from whatever parent it has and adds it again.
        try {
            ((MainActivity) activity).removetoolbar();
            mHeaderView.addView(((MainActivity) activity).getToolbar());
        } catch (Exception e) {
            View toolbar = ((MainActivity) activity).getToolbar();
            ViewGroup toolbarParent = (ViewGroup) toolbar.getParent();
            toolbarParent.removeView(((MainActivity) activity).getToolbar());
            mHeaderView.addView(((MainActivity) activity).getToolbar());
            MyLogger.d("HPC_HEADER_FOOTER", "Exception adding toolbar " + e.getMessage());
        }
        // Must run after mHeaderView and bottomBar are assigned, because each page receives them,
        // and before initPager, because the adapter is built over this list.
        initFragmentsList();
        initPager(viewParent);
        // The tab strip is moved from its layout slot into the header after the toolbar, so it
        // sits below it. It is detached first for the same single-parent reason.
        if (slidingTabLayout.getParent() != null)
            ((ViewGroup)slidingTabLayout.getParent()).removeView(slidingTabLayout);
        mHeaderView.addView(slidingTabLayout);
        // A "goTo" argument of "MyCorner" overrides the default page 1 set in initPager and opens
        // page 0.
        Bundle arguments = getArguments();
        if (null != arguments) {
            String goTo = arguments.getString("goTo");
            if (null != goTo && goTo.equals("MyCorner"))
                mPager.setCurrentItem(0);
        }
        mView = viewParent;
        // Must follow initPager, which assigns slidingTabLayout and fills it with the tab views
        // that the bubbles point at.
        showBubbleShowCase(viewParent);
        return viewParent;
    }

    /**
     * Builds one bubble for each tab and each bottom-bar button and shows them as a single
     * sequence. A builder returned as null by AppUtils.getBubbleShowCase is left out. Tab
     * callbacks move the pager; the audio callback hands off to the Speakers Corner page.
     */
    private void showBubbleShowCase(View view) {
        final View btnBeamNormal = view.findViewById(R.id.btnBeamNormal);
        final View btnBeamAnonymous = view.findViewById(R.id.home_Announmous);
        final View btnBeamAudio = view.findViewById(R.id.home_beam_audio);
        // Child 0 of the sliding tab layout holds one tab view per page in pager order, so
        // children 0, 1 and 2 match the pages at those indexes in mFragmentList.
        ViewGroup tabStripContainer = (ViewGroup) slidingTabLayout.getChildAt(0);
        final View hallOfFameTab = tabStripContainer.getChildAt(0);
        final View speakersCornerTab = tabStripContainer.getChildAt(1);
        final View friendsCornerTab = tabStripContainer.getChildAt(2);

        BubbleShowCaseBuilder anonymousShowCaseBuilder = AppUtils.getBubbleShowCase(context, Constants.BubbleNavigationId.ANONYMOUS_BEAM.value(),
                context.getString(R.string.tutorial_anonymous), btnBeamAnonymous, BubbleShowCase.ArrowPosition.BOTTOM, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);

        BubbleShowCaseBuilder normalShowCaseBuilder = AppUtils.getBubbleShowCase(context, Constants.BubbleNavigationId.NORMAL_BEAM.value(),
                context.getString(R.string.tutorial_normal), btnBeamNormal, BubbleShowCase.ArrowPosition.BOTTOM, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);

        BubbleShowCaseBuilder audioShowCaseBuilder = AppUtils.getBubbleShowCase(context, Constants.BubbleNavigationId.AUDIO_BEAM.value(),
                context.getString(R.string.tutorial_audio), btnBeamAudio, BubbleShowCase.ArrowPosition.BOTTOM, BubbleShowCase.HighlightMode.VIEW_SURFACE, new BubbleCallback() {
                    @Override
                    public void callback() {
                        // Index 1 is the Speakers Corner page, as set by initFragmentsList; the
                        // cast fails if that order changes.
                        SpeakersCornerFragment speakersFragment = (SpeakersCornerFragment) mFragmentList.get(1);
                        if (null != speakersFragment)
                            speakersFragment.handleBubbleNavigation();
                    }
                });
        BubbleShowCaseBuilder hallOfFameShowCaseBuilder = AppUtils.getBubbleShowCase(context, Constants.BubbleNavigationId.HALL_OF_FAME.value(),
                context.getString(R.string.tutorial_hall_of_fame), hallOfFameTab, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_LAYOUT, new BubbleCallback() {
                    @Override
                    public void callback() {
                        // Besides moving to page 2, this stores the "is_friends_tutorial_viewed"
                        // flag in saved preferences.
                        mPager.setCurrentItem(2, true);
                        Utils.saveDataBoolean("is_friends_tutorial_viewed", true, context);
                    }
                });

        BubbleShowCaseBuilder speakersCornerShowCaseBuilder = AppUtils.getBubbleShowCase(context, Constants.BubbleNavigationId.SPEAKERS_CORNER.value(),
                context.getString(R.string.tutorial_speakers_corner), speakersCornerTab, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_LAYOUT, new BubbleCallback() {
                    @Override
                    public void callback() {
                        mPager.setCurrentItem(0, true);
                    }
                });
        BubbleShowCaseBuilder friendsCornerShowCaseBuilder = AppUtils.getBubbleShowCase(context, Constants.BubbleNavigationId.FRIENDS_CORNER.value(),
                context.getString(R.string.tutorial_friends_corner), friendsCornerTab, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_LAYOUT, new BubbleCallback() {
                    @Override
                    public void callback() {
                        mPager.setCurrentItem(1, false);
                    }
                });

        //Show Bubble
        BubbleShowCaseSequence bubbleShowCaseSequence = new BubbleShowCaseSequence();
        // Sequence order: tabs first (Speakers, Hall of Fame, Friends), then the normal, anonymous
        // and audio buttons. The tab callbacks therefore walk the pager 0, 2, 1 as the bubbles
        // advance.
        if (null != speakersCornerShowCaseBuilder)
            bubbleShowCaseSequence.addShowCase(speakersCornerShowCaseBuilder);
        if (null != hallOfFameShowCaseBuilder)
            bubbleShowCaseSequence.addShowCase(hallOfFameShowCaseBuilder);
        if (null != friendsCornerShowCaseBuilder)
            bubbleShowCaseSequence.addShowCase(friendsCornerShowCaseBuilder);
        if (null != normalShowCaseBuilder)
            bubbleShowCaseSequence.addShowCase(normalShowCaseBuilder);
        if (null != anonymousShowCaseBuilder)
            bubbleShowCaseSequence.addShowCase(anonymousShowCaseBuilder);
        if (null != audioShowCaseBuilder)
            bubbleShowCaseSequence.addShowCase(audioShowCaseBuilder);
        bubbleShowCaseSequence.show();


    }

    /**
     * Frees the toolbar from this view's header. mHeaderView is kept so that a later onCreateView
     * or onDestroy can still remove it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mHeaderView)
            mHeaderView.removeView(((MainActivity) activity).getToolbar());
    }

    /**
     * Each of the three buttons routes to onClick, which branches on the view id.
     */
    private void initBottombarTabs(View rootView) {
        View normal = rootView.findViewById(R.id.btnBeamNormal);
        View anonymous = rootView.findViewById(R.id.home_Announmous);
        View audio = rootView.findViewById(R.id.home_beam_audio);
        normal.setOnClickListener(this);
        anonymous.setOnClickListener(this);
        audio.setOnClickListener(this);
    }

    /**
     * The offscreen limit of 3 exceeds the two neighbours any of the three pages can have, so no
     * page view is destroyed while swiping. The pager opens on page 1 until onCreateView or a
     * caller changes it. setViewPager must come after setAdapter, since the tab strip builds its
     * tabs from the adapter.
     */
    private void initPager(View rootView) {
        mPagerAdapter = new HomeFragmentsAdapter(activity, getChildFragmentManager(), mFragmentList);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(1);
        ((MainActivity) activity).addIgnoreView(mPager);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(Utils.getColor(activity, R.attr.colorTabIndicator));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The current item is read rather than the position argument. The size check
                // avoids an index error if the list is shorter than the pager. Every page must be
                // a BaseBeamListFragment for the cast.
                int pos = mPager.getCurrentItem();
                if (null != mFragmentList && mFragmentList.size() > pos) {
                    BaseBeamListFragment fragment = (BaseBeamListFragment) mFragmentList.get(pos);
                    if (null != fragment)
                        fragment.setScrollState();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Pages are created in one order but added in pager order: Hall of Fame at 0, Speakers Corner
     * at 1, Friends Corner at 2. The rest of this class depends on that order.
     */
    private void initFragmentsList() {
        if (mFragmentList.size() > 0) {   // the view is made again: the pager finds the same pages, they take the new header and footer
            for (BaseFragment fragment : mFragmentList)
                ((BaseBeamListFragment) fragment).setHeaderAndFooter(mHeaderView, bottomBar);
            return;
        }
        FriendsCornerFragment friendsCornerFragment = new FriendsCornerFragment();
        friendsCornerFragment.setHeaderAndFooter(mHeaderView, bottomBar);
        HallOfFameFragment hallOfFameFragment = new HallOfFameFragment();
        hallOfFameFragment.setHeaderAndFooter(mHeaderView, bottomBar);
        SpeakersCornerFragment speakersCornerFragment = new SpeakersCornerFragment();
        speakersCornerFragment.setHeaderAndFooter(mHeaderView, bottomBar);
        mFragmentList.add(hallOfFameFragment);
        mFragmentList.add(speakersCornerFragment);
        mFragmentList.add(friendsCornerFragment);
    }

    /**
     * Opens the video recorder host for a new top-level post. Post id and comment id are "0",
     * audio is false, and the anonymous flag is passed through from the caller.
     */
    private void handleBeamUploadDialog(boolean isAnonymousBeam) {
        Intent intent = new Intent(activity, Utils.getVideoRecorderHostActivity());
        intent.putExtra("post_type", Constants.BeamPostType.POST.getValue());
        intent.putExtra("post_id", "0");
        intent.putExtra(Constants.BEAM_COMMENT_ID, "0");
        intent.putExtra(Constants.BEAM_IS_ANONYMOUS, isAnonymousBeam);
        intent.putExtra(Constants.BEAM_IS_AUDIO, false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rightout, R.anim.leftout);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_Announmous:
                // An anonymous beam opens only when AppUtils.canMakeMoreAnonymous allows it;
                // otherwise the user sees the anonymousError snackbar.
                if (AppUtils.canMakeMoreAnonymous(activity))
                    handleBeamUploadDialog(true);
                else
                    AppUtils.showSnackBarDialog(activity, activity.getResources().getString(R.string.anonymousError));
                break;
            case R.id.btnBeamNormal:
                handleBeamUploadDialog(false);
                break;
            case R.id.home_beam_audio:
                // Same new-post extras as handleBeamUploadDialog, but this opens the audio
                // recorder with audio set to true and anonymous set to false.
                Intent audioIntent = new Intent(activity, AudioRecodingActivity.class);
                audioIntent.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.POST.getValue());
                audioIntent.putExtra(Constants.BEAM_POST_ID, "0");
                audioIntent.putExtra(Constants.BEAM_COMMENT_ID, "0");
                audioIntent.putExtra(Constants.BEAM_IS_ANONYMOUS, false);
                audioIntent.putExtra(Constants.BEAM_IS_AUDIO, true);
                activity.startActivity(audioIntent);
                activity.overridePendingTransition(R.anim.rightout, R.anim.leftout);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the toolbar to the activity through addtoolbar after taking it out of this header.
     * The null check covers a cleared activity or a view that was never built.
     */
    @Override
    public void onDestroy() {
        MyLogger.d("HPC_HEADER_FOOTER", "onDestroy home time line fragment");
        super.onDestroy();
        mPagerAdapter = null;
        if (null != activity && null != mHeaderView) {
            mHeaderView.removeView(((MainActivity) activity).getToolbar());
            ((MainActivity) activity).addtoolbar();
        }
        mPager = null;
        mPagerAdapter = null;
        mHeaderView = null;
        bottomBar = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLogger.d("HPC_HEADER_FOOTER", "onDetach home time line fragment");
        // From here on, activity is null for this fragment, so code that runs later and reads it
        // sees null.
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLogger.d("HPC_", "On activity result HomeTime Line fragment ");
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to every child fragment the child manager holds, so the pages
        // receive it too. A null list is skipped.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();

        if (null != childFragments) {
            for (Fragment fragment : childFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on mPagerAdapter being set by onCreateView, which runs before onResume; onDestroy
        // clears it again.
        mPagerAdapter.notifyDataSetChanged();
        MyLogger.d("HPC_HEADER_FOOTER", "On resume home time line fragment ");
        ((MainActivity) activity).hideHeaderTextView();
        ((MainActivity) activity).updateNotificationsCount();
    }

    public void goToMyCornerTab() {
        mPager.setCurrentItem(0);
    }

    /**
     * The same post update goes to all three pages, since one post can appear in more than one
     * list. replyCount is not passed on. Each cast relies on the page order in initFragmentsList.
     */
    public void refreshDataWithPostId(String postId, String likeCount, String comments, String isLike, String replyCount) {
        ((FriendsCornerFragment) mFragmentList.get(2)).refreshDataWithPostId(postId, likeCount, comments, isLike);
        ((HallOfFameFragment) mFragmentList.get(0)).refreshDataWithPostId(postId, likeCount, comments, isLike);
        ((SpeakersCornerFragment) mFragmentList.get(1)).refreshDataWithPostId(postId, likeCount, comments, isLike);
    }

    /**
     * Returns the page at index 0, which is Hall of Fame.
     */
    public Fragment getFragment() {
        return mFragmentList.get(0);
    }

    private void setHeaderAndFooter() {
        MyLogger.d("HPC_HEADER_FOOTER", "Setting commentHeader and footer");
        resetHeaderFooterState();
    }

    /**
     * Slides the header and bottom bar back to translationY 0, their fully shown position, with a
     * decelerate factor of 2.
     */
    private void resetHeaderFooterState() {
        if (null != mHeaderView)
            mHeaderView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
        if (null != bottomBar)
            bottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    /**
     * Triggers the Hall of Fame page's refresh listener directly. Any exception is printed and
     * swallowed, for example an empty page list or a listener that is not yet set.
     */
    public void refreshMyCorner() {
        try {
            ((HallOfFameFragment) mFragmentList.get(0)).refreshListener.onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToSpeakersCorner() {
        mPager.setCurrentItem(1);
    }

    /**
     * A callback passed to AppUtils.getBubbleShowCase with each bubble; the callbacks here switch
     * pages or forward to a page.
     */
    public interface BubbleCallback {
        public void callback();
    }
}
