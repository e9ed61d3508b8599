/*
 * Hosts MyCornerFragment and the toolbar and bottom bar around it, and starts recording screens
 * from that bar. initViews looks up the header and footer views before adding the fragment,
 * because the fragment is handed both; on recreation the existing fragment is reused instead of
 * added again. Bottom-bar taps lead to onClick, which starts a normal or anonymous video recording
 * (the anonymous one only while AppUtils allows more) or an audio recording, each as a new post.
 * onResume registers this activity with ApplicationController, and the toolbar's back and home
 * actions set it back to null before leaving.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.NavigationBubbleUtility;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.fragments.MyCornerFragment;

public class MyCornerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both views are passed to the fragment, so they must be found before initMyCornerFragment
     * runs.
     */
    View footer;
    LinearLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_corner);
        initViews();
    }

    private void initViews() {
        header = (LinearLayout) findViewById(R.id.toolbar);
        footer = findViewById(R.id.home_bottombar);
        initToolbar();
        initBottomBarTabs();
        initMyCornerFragment();
        // Called last so the bubble's target text view is already laid out inside a configured
        // toolbar.
        showBubbleView();
    }

    private void showBubbleView() {
        TextView textView = (TextView) findViewById(R.id.tv_my_corner);
        BubbleShowCaseBuilder bubbleShowCaseBuilder = AppUtils.getBubbleShowCase(MyCornerActivity.this, Constants.BubbleNavigationId.MY_CORNER.value(), getString(R.string.tutorial_my_corner), textView, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);
        if (bubbleShowCaseBuilder != null) {
            bubbleShowCaseBuilder.show();
        }
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        // An empty title together with setDisplayShowTitleEnabled(false) keeps the action bar from
        // showing the activity label.
        setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before finishing so ApplicationController no longer points at an
                // activity that is going away.
                ApplicationController.setCurrentActivityContext(null);
                MyCornerActivity.this.finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });
        findViewById(R.id.myCornerIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goToHomeScreen();
            }
        });
    }

    private void goToHomeScreen() {
        ApplicationController.setCurrentActivityContext(null);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
        // hands it this intent instead of creating a new instance, dropping activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // MainActivity receives this goTo value on arrival from this screen.
        intent.putExtra("goTo", "speakersCorner");
        startActivity(intent);
        finish();

    }

    private void initBottomBarTabs() {
        View btnBeamNormal = findViewById(R.id.btnBeamNormal);
        View btnAnonymousBeam = findViewById(R.id.home_Announmous);
        View btnAudioBeam = findViewById(R.id.home_beam_audio);
        btnBeamNormal.setOnClickListener(this);
        btnAnonymousBeam.setOnClickListener(this);
        btnAudioBeam.setOnClickListener(this);
    }

    private void initMyCornerFragment() {
        // Looked up by the same class-name tag used in add below, so after a configuration change
        // the fragment the manager restored is found.
        MyCornerFragment restored = (MyCornerFragment) getSupportFragmentManager().findFragmentByTag(MyCornerFragment.class.getName());
        MyCornerFragment myCornerFragment = restored != null ? restored : new MyCornerFragment();
        // Called on both paths because after recreation the header and footer are new view objects
        // the restored fragment must be given.
        myCornerFragment.setHeaderAndFooter(header, footer, false);
        // Returning here avoids stacking a second fragment over the restored one in the container.
        if (restored != null) // recreated: the fragment manager brought it back
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fl_my_corner, myCornerFragment, myCornerFragment.getClass().getName());
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_Announmous:
                // Anonymous beams are gated; when the limit check fails a snackbar shows the
                // anonymousError text and nothing is started.
                if (AppUtils.canMakeMoreAnonymous(this)) {
                    handleBeamUploadDialog(true);
                } else {
                    AppUtils.showSnackBarDialog(MyCornerActivity.this, getResources().getString(R.string.anonymousError));
                }
                break;
            case R.id.btnBeamNormal:
                handleBeamUploadDialog(false);
                break;
            case R.id.home_beam_audio: {
                Intent audioIntent = new Intent(MyCornerActivity.this, AudioRecodingActivity.class);
                // Post and comment ids are both sent as "0", the same values the video path in
                // handleBeamUploadDialog sends.
                audioIntent.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.POST.getValue());
                audioIntent.putExtra(Constants.BEAM_POST_ID, "0");
                audioIntent.putExtra(Constants.BEAM_COMMENT_ID, "0");
                audioIntent.putExtra(Constants.BEAM_IS_ANONYMOUS, false);
                audioIntent.putExtra(Constants.BEAM_IS_AUDIO, true);
                startActivity(audioIntent);
                overridePendingTransition(R.anim.rightout, R.anim.leftout);
                break;
            }
        }
    }


    /**
     * Starts the recorder activity directly rather than showing a dialog; only the anonymous flag
     * differs between the two video buttons. The post type and id keys here are the literals
     * "post_type" and "post_id", while the audio path uses Constants keys, so each receiver must
     * read the key its caller uses.
     */
    private void handleBeamUploadDialog(boolean isAnonymous) {
        Intent videoRecorderIntent = new Intent(MyCornerActivity.this, Utils.getVideoRecorderHostActivity());
        videoRecorderIntent.putExtra("post_type", Constants.BeamPostType.POST.getValue());
        videoRecorderIntent.putExtra("post_id", "0");
        videoRecorderIntent.putExtra(Constants.BEAM_COMMENT_ID, "0");
        videoRecorderIntent.putExtra(Constants.BEAM_IS_ANONYMOUS, isAnonymous);
        videoRecorderIntent.putExtra(Constants.BEAM_IS_AUDIO, false);
        startActivity(videoRecorderIntent);
        overridePendingTransition(R.anim.rightout, R.anim.leftout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        // Results are forwarded to whichever fragment currently occupies the container, which is
        // where initMyCornerFragment put MyCornerFragment.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fl_my_corner);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so ApplicationController points at this activity while it is
        // in front.
        ApplicationController.setCurrentActivityContext(MyCornerActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Clears the pending navigation bubbles before leaving; unlike the toolbar back arrow,
        // this path does not reset the ApplicationController context.
        NavigationBubbleUtility.getInstance().clearQueue();
        finish();
    }

}
