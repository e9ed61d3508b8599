/*
 * Shows the replies under one beam as a list: a header row at adapter position 0, then comments
 * fetched from the server one page at a time, with buttons that open the screens for recording a
 * reply. Server answers land in mPostCommentsResponse. A page-1 answer replaces that object and
 * caches its list in MainStorageUtil under the parent comment id, and resetAdapetr then builds a
 * fresh UserCommentsRecyclerViewAdapter from it. A reply being uploaded appears in two steps: a
 * local broadcast inserts an offline placeholder, the upload receiver updates its progress, and
 * when the upload completes the server's comment takes its place; rows are matched by the
 * timestamp tied to the upload id. Local receivers are registered in onResume and removed in
 * onPause, while the upload receiver stays registered from onCreate to onDestroy. On back, the
 * like, seen and count values are returned in a result whose extras depend on the is_from extra.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.brarenor.hydeparkcorner.Adapters.UserCommentsRecyclerViewAdapter;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Databasehandler.DbFunctions;
import com.brarenor.hydeparkcorner.Listeners.BeamCommentsResponseListener;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener;
import com.brarenor.hydeparkcorner.Listeners.OnFullScreenListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.NavigationBubbleUtility;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.Videoplayerpackge.ExoPlayerHelper;
import com.brarenor.hydeparkcorner.fragments.HomeTimeLineFragment;
import com.brarenor.hydeparkcorner.handler.BeamCommentsManager;
import com.brarenor.hydeparkcorner.handler.NotificationSeenHandler;
import com.brarenor.hydeparkcorner.handler.upload_to_server.TimestampAndUploadIdHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;
import com.brarenor.hydeparkcorner.modelClasses.PostCommentsResponsee;
import com.brarenor.hydeparkcorner.modelClasses.UploadedCommentsResponse;
import com.brarenor.hydeparkcorner.receivers.MyUploadServiceBroadcastReceiver;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also acts as the video cache listener, and as the full-screen listener that the adapter receives
 * in resetAdapetr.
 */
public class UserCommentsActivity extends BaseActivity implements CacheListener, OnFullScreenListener {
    /**
     * Return codes of isBeamReplyAble; the reply buttons go on only when they get REPLY_ABLE.
     */
    public static final int REPLY_ABLE = 1;
    public static final int NOT_REPLAY_ABLE = 0;
    /**
     * Returned while replcount has not yet been filled in by a page-1 server answer.
     */
    private static final int WAIT_UNTILL_LOAD_COMPLETE = 2;
    private static final String TAG = "HPC_UPLOAD_COM";
    /**
     * Created on the thread that builds the activity, so addData's delayed runnable edits the list
     * and adapter on that same thread.
     */
    private final Handler handler = new Handler();
    /**
     * Registered in onCreate and unregistered in onDestroy, so upload events still reach this
     * screen while it is paused behind another activity.
     */
    private final MyUploadServiceBroadcastReceiver uploadReceiver = new MyUploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            // Any exception from a stale or missing row is only printed, so a bad progress event
            // cannot crash the receiver.
            try {
                updateProgressOfBeam(uploadId, progress);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            MyLogger.d(TAG, "Broadcast upload error...");
            try {
                // Acts only when a timestamp is recorded for this upload id, because getBeamIndex
                // needs the same timestamp to find the row. If no row matches, the index is -1,
                // get throws, and the catch below skips the progress reset and the snackbar.
                if (TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId) != null) {
                    Crashlytics.logException(exception);
                    int index = getBeamIndex(uploadId);
                    // Setting progress to 0 shows the placeholder row as not uploading any more.
                    mPostCommentsResponse.getComments().get(index).setProgress(0);
                    userCommentsRecyclerViewAdapter.notifyItemChanged(index);
                    AppUtils.showSnackBarDialog(UserCommentsActivity.this, getString(R.string.uploadingError));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
            // With no body there is nothing to parse, so the placeholder row is left as it was.
            if (serverResponseBody == null) {
                MyLogger.d(TAG, "comment upload completed...but response is null");
                return;
            }
            // Decodes the bytes with the platform default charset.
            String response = new String(serverResponseBody);
            MyLogger.d(TAG, "comment upload completed..." + response);
            notifyFilesUploaded(response, uploadId);
        }

        // Cancelling leaves the placeholder row in the list unchanged.
        @Override
        public void onCancelled(String uploadId) {
        }
    };
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private ProgressBar progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Filled in from the is_from extra in initViews, and may become null there, which is why
     * onBackPressed checks for null before comparing.
     */
    private String isFrom = "";
    /**
     * The one list the adapter shows: a page-1 answer replaces it, later pages are appended, and
     * the upload handlers edit rows in place by index.
     */
    private PostCommentsResponsee mPostCommentsResponse;
    private UserCommentsRecyclerViewAdapter userCommentsRecyclerViewAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * These three counters are recomputed on each onScrolled call and used only for the next-page
     * check.
     */
    private int totalItemCount;
    private int visibleItemCount;
    private int pastVisiblesItems;
    /**
     * True after a successful answer that carried comments, meaning another page may exist. It is
     * cleared just before the next page is requested, so repeated scroll events cannot fire
     * duplicate requests.
     */
    private boolean loading = false;
    /**
     * Page numbers start at 1; pull-to-refresh and a new beam reset the page to 1, and each
     * scroll-triggered load adds one.
     */
    private int page = 1;
    /**
     * Holds pending uploads read from the local database only while they are merged into the list.
     */
    private ArrayList<CommentModelClass> beamsBeingUploading;
    /**
     * Reply count of the beam from the server; isBeamReplyAble refuses replies while it is empty
     * and when it is "0".
     */
    private String replcount;
    private View bottombar;
    /**
     * From the is_app_running extra. When no known caller is set, true makes back restart
     * MainActivity in a fresh task instead of the default back.
     */
    private boolean isOnlyActivityRunning = false;
    private CommentHeader commentHeader;
    /**
     * Passed through unchanged to the adapter and to MainActivity in goToMyCorner.
     */
    private String initialBeamReplyCount;
    private HttpProxyCacheServer proxy;
    private SimpleExoPlayer exoPlayer;
    /**
     * Returned to the caller as requires_refresh. It can be set from the launching extras, from a
     * child screen's result or through the public setter.
     */
    private boolean refreshRequiredAtListing = false;
    /**
     * Holds the response body and upload id when the server's answer arrives before the
     * placeholder row exists. newCommentUploadBroadcastReceiver replays it once the row has been
     * inserted.
     */
    private String[] uploadedBeforeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout uses the stored
        // language, with en-US when none is stored.
        AppUtils.setLocale(this, Utils.getDatastring("user_language", "en-US", this));
        setContentView(R.layout.activity_coment_screen);
        commentHeader = (CommentHeader) getIntent().getSerializableExtra("commentHeader");
        initialBeamReplyCount = getIntent().getStringExtra("initialBeamReplyCount");
        checkIsFromNotification();
        // A response holding only the header lets resetAdapetr in onResume build an adapter before
        // the server answers.
        mPostCommentsResponse = new PostCommentsResponsee();
        mPostCommentsResponse.setCommentHeader(commentHeader);
        // initViews must run before loadCommentsFromServer, which calls setRefreshing on the swipe
        // layout that initViews looks up.
        initViews();
        loadCommentsFromServer();
        uploadReceiver.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.d("HPC_", "On Resume UserComments activity");
        // The layout manager and adapter are rebuilt on every resume, so grid or list settings and
        // the cached comments are picked up again.
        initRecyclerView();
        resetAdapetr();
        // Registered here and removed in onPause, so these broadcasts only reach the screen while
        // it is in the foreground.
        ApplicationController.setCurrentActivityContext(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(newCommentUploadBroadcastReceiver, new IntentFilter("cmessage"));
        LocalBroadcastManager.getInstance(this).registerReceiver(newCommentReceivedBroadcastReceiver, new IntentFilter("broad_cast_event_new_comment_received"));
        LocalBroadcastManager.getInstance(this).registerReceiver(editMessageBroadcastReceiver, new IntentFilter("editmessage"));
        // Deleted post ids recorded by other screens are applied in two passes. The first removes
        // matching rows and clears their ids from the shared list; the second re-reads the list
        // and mutes rows matching ids still left in it.
        if (userCommentsRecyclerViewAdapter != null) {
            MainStorageUtil util = MainStorageUtil.getInstance();
            if (util != null) {
                ArrayList<String> deletedPostIdList = util.getDeletedPostIdList();
                if (deletedPostIdList != null && deletedPostIdList.size() > 0) {
                    for (int i = 0; i < deletedPostIdList.size(); i++) {
                        String postId = deletedPostIdList.get(i);
                        if (mPostCommentsResponse.getComments() != null) {
                            for (int j = 0; j < mPostCommentsResponse.getComments().size(); j++) {
                                if (postId.equals(mPostCommentsResponse.getComments().get(j).getPostid())) {
                                    userCommentsRecyclerViewAdapter.removeItem(postId);
                                    // Position 0 is the header row; it is redrawn after each
                                    // removal.
                                    userCommentsRecyclerViewAdapter.notifyItemChanged(0);
                                    util.removeIdFromPostIdList(postId);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Read again because the first pass may have removed ids from the shared list.
                ArrayList<String> remainingDeletedPostIds = util.getDeletedPostIdList();
                if (remainingDeletedPostIds != null && remainingDeletedPostIds.size() > 0) {
                    if (mPostCommentsResponse.getComments() != null) {
                        for (int i = 0; i < remainingDeletedPostIds.size(); i++) {
                            String postId = remainingDeletedPostIds.get(i);
                            for (int j = 0; j < mPostCommentsResponse.getComments().size(); j++) {
                                if (mPostCommentsResponse.getComments().get(j).getPostid() != null && postId.equals(mPostCommentsResponse.getComments().get(j).getPostid())) {
                                    userCommentsRecyclerViewAdapter.muteItem(postId);
                                    util.removeIdFromPostIdList(postId);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the three registerReceiver calls in onResume, so each resume/pause cycle
        // adds and removes exactly one registration per receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newCommentUploadBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newCommentReceivedBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editMessageBroadcastReceiver);
        // Stops the cache callbacks that startCacheVideo registers for this activity.
        ApplicationController.getProxy(this).unregisterCacheListener(this);
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // layout view type 2 is the grid layout
        if (Config.getLayoutViewType(this) == Config.LAYOUT_GRID) {
            // In grid mode the column count comes from Config, and the same count is used as the
            // paging threshold below.
            layoutManager = new GridLayoutManager(this, Config.getGriditemCount(this));
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header at position 0 spans the whole row and every comment takes one
                    // cell; with 3 columns the header gets 3 spans and each comment gets 1.
                    return position == 0 ? Config.getGriditemCount(UserCommentsActivity.this) : 1;
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(this);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // The bottom bar slides with the scroll distance only when more than one row is on
                // screen; otherwise it is reset to 0 so it stays in place.
                if (layoutManager.getChildCount() > 1) {
                    bottombar.setTranslationY(distance);
                } else {
                    bottombar.setTranslationY(0);
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 5 rows visible from position 15 with 20 items gives 5 + 15 >= 20, so
                // the next page is requested.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Paging also needs more items than the grid column count, in list mode as
                        // well as grid mode, so a list holding only the header and a few rows does
                        // not page.
                        if (totalItemCount > Config.getGriditemCount(UserCommentsActivity.this)) {
                            // Cleared before the request so further scroll events wait until the
                            // answer sets loading again.
                            loading = false;
                            page++;
                            MyLogger.d("HPC_", "Loading comment from on scroll UserComments activity");
                            loadCommentsFromServer();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottombar = findViewById(R.id.bottombar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        // The title is taken from the header, which getUsernameIfNotAnonymous decides.
        if (commentHeader != null) {
            setTitle(commentHeader.getUsernameIfNotAnonymous(this));
        }
        // Tapping the toolbar opens the profile through the adapter, and does nothing before an
        // adapter exists.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userCommentsRecyclerViewAdapter != null) {
                    userCommentsRecyclerViewAdapter.goToUserProfile();
                }
            }
        });
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#45619d"));
        mToolbar.setBackground(cd);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        LinearLayout btnAnonymous = (LinearLayout) findViewById(R.id.home_Announmous);
        LinearLayout btnNormal = (LinearLayout) findViewById(R.id.btnBeamNormal);
        // The normal beam button is relabelled as a reply button on this screen.
        TextView actionLabel = (TextView) btnNormal.findViewById(R.id.actionLabel);
        actionLabel.setText(R.string.reply);
        LinearLayout btnAudio = (LinearLayout) findViewById(R.id.home_beam_audio);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the answer replace the whole list instead of appending
                // to it.
                page = 1;
                MyLogger.d("HPC_", "Loading comment from pull to refresh UserComments activity");
                loadCommentsFromServer();
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });


        // The back arrow is tinted white with SRC_ATOP so its shape stays but its colour changes.
        Drawable backIconDrawable = this.getResources().
                getDrawable(R.drawable.ic_action_back);
        backIconDrawable.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);


        if (getSupportActionBar() != null) {

            getSupportActionBar().setHomeAsUpIndicator(backIconDrawable);

        }
        // Each of the three reply buttons first asks isBeamReplyAble, which shows its own alert
        // whenever it refuses.
        btnAnonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = isBeamReplyAble();
                if (status == REPLY_ABLE) {
                    // Both the anonymous and normal buttons open the same recorder screen and
                    // differ only in the anonymous flag.
                    handleBeamUploadDialog(true);
                }
            }
        });

        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = isBeamReplyAble();
                if (status == REPLY_ABLE) {
                    goForAudioRecording();
                }
            }
        });

        btnNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int status = isBeamReplyAble();
                if (status == REPLY_ABLE) {
                    handleBeamUploadDialog(false);
                }

            }
        });

        ImageView imgMyCornerIcon = (ImageView) findViewById(R.id.myCornerIcon);
        imgMyCornerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goToMyCorner();

            }
        });

        // May set null when the extra is absent, replacing the empty-string default.
        isFrom = getIntent().getStringExtra("is_from");
        // Also run in onResume; this first call gives the list a layout manager before any adapter
        // exists.
        initRecyclerView();

        // Posted 500 ms later so the bubbles are built after onCreate returns, anchored to the
        // reply buttons found then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBubbleShowCase();
            }
        }, 500);

    }

    private void goToMyCorner() {

        // Item count minus the header row, so 8 adapter items report 7 comments, and 0 when there
        // is no adapter.
        int counts = 0;
        if (userCommentsRecyclerViewAdapter != null && userCommentsRecyclerViewAdapter.getItemCount() > 0) {
            counts = userCommentsRecyclerViewAdapter.getItemCount() - 1;
        }

        Intent intent = new Intent(UserCommentsActivity.this, MainActivity.class);
        // These flags bring an existing MainActivity to the front instead of stacking a new one,
        // and this screen then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("goTo", "speakersCorner");
        intent.putExtra("likeCount", commentHeader.getLikes());
        intent.putExtra("commentsCount", String.valueOf(counts));
        intent.putExtra("isLikedByMe", commentHeader.getIslike());
        intent.putExtra("post_id", commentHeader.getPostid());
        intent.putExtra("initialBeamReplyCount", initialBeamReplyCount);
        startActivity(intent);
        finish();

    }

    /**
     * The result is not requested, so a new reply reaches this screen only through the local
     * broadcasts and the upload receiver.
     */
    private void handleBeamUploadDialog(boolean isAnonymous) {
        Intent intent = new Intent(UserCommentsActivity.this, Utils.getVideoRecorderHostActivity());
        intent.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.COMMENT.getValue());
        intent.putExtra(Constants.BEAM_POST_ID, commentHeader.getPostid());
        intent.putExtra(Constants.BEAM_COMMENT_ID, commentHeader.getParentCommentId());
        intent.putExtra(Constants.BEAM_IS_ANONYMOUS, isAnonymous);
        // BEAM_IS_AUDIO is sent as true whatever the anonymous flag is.
        intent.putExtra(Constants.BEAM_IS_AUDIO, true);
        startActivity(intent);
        overridePendingTransition(R.anim.rightout, R.anim.leftout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.d("HPC_BLOCK", "OnActivity Result " + resultCode + "  " + requestCode);
        // Request 10 returns from a header-level screen, request 11 from a child comment screen,
        // and request 12 from editing a beam.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // A deletion is handled first and closes this screen, so the later extras are
                // ignored.
                String deletedPostId = data.getStringExtra("deletedPostId");
                if (!TextUtils.isEmpty(deletedPostId)) {
                    handlePostDeleted(deletedPostId);
                    return;
                }
                // A new beam reloads from page 1 so the fresh list includes it.
                boolean isNewBeamAdded = data.getBooleanExtra("newBeamAdded", false);
                if (isNewBeamAdded) {
                    page = 1;
                    loadCommentsFromServer();
                    return;
                }
                // Otherwise the returned like, seen and deep-link values are copied into the
                // header, and row 0 is redrawn.
                String likeCount = data.getStringExtra("likeCount");
                String type = data.getStringExtra("type");
                String seenCount = data.getStringExtra("seenCount");
                String deepLink = data.getStringExtra("deep_link");
                commentHeader.setDeepLink(deepLink);
                commentHeader.setLikes(likeCount);
                commentHeader.setSeen(seenCount);
                // The like state is kept when no type is returned.
                if (type != null) {
                    commentHeader.setIslike(type);
                }
                if (userCommentsRecyclerViewAdapter != null) {
                    userCommentsRecyclerViewAdapter.notifyItemChanged(0);
                }
            }
        } else if (requestCode == 11) {

            // resultType defaults to 0, so a result without it is treated as an update to a
            // comment.
            if (resultCode == RESULT_OK) {
                int resultType = data.getIntExtra("resultType", 0);
                MyLogger.d("HPC_BLOCK", "OnActivity Result Type " + resultType);
                // result type 2 means a user was blocked
                if (resultType == 2) {
                    // A blocked id of 0 is used when the extra is missing.
                    int blockedUserId = data.getIntExtra("blockedUserId", 0);
                    MyLogger.d("HPC_BLOCK", "OnActivity blocked user id  " + blockedUserId);
                    // When the owner of this thread's header was blocked, the same result is
                    // passed up and this screen closes; any other blocked user causes a reload
                    // after 1 second.
                    if (commentHeader.getUser_id().equals("" + blockedUserId)) {
                        MyLogger.d("HPC_BLOCK", "OnActivity  going to one  step back.");
                        Intent intent = new Intent();
                        intent.putExtra("resultType", 2);
                        intent.putExtra("blockedUserId", blockedUserId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        MyLogger.d("HPC_BLOCK", "OnActivity  refreshing data .");
                        // Reloads using the current page value, not page 1.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCommentsFromServer();
                            }
                        }, 1000);
                    }
                } else {
                    String likeCount = data.getStringExtra("likeCount");
                    String commentsCount = data.getStringExtra("commentsCount");
                    String isLikedByMe = data.getStringExtra("isLikedByMe");
                    String commentId = data.getStringExtra("commentId");
                    String seenCount = data.getStringExtra("seenCount");
                    // update_is_thumb defaults to 1 when the child screen does not send it.
                    int isThumbType = data.getIntExtra("update_is_thumb", 1);
                    String deepLink = data.getStringExtra("deep_link");


                    // Kept so onBackPressed can pass it on to this screen's own caller.
                    refreshRequiredAtListing = data.getBooleanExtra("requires_refresh", false);
                    // Without a comment id there is no row to update, so the other values are
                    // dropped.
                    if (commentId != null) {
                        if (userCommentsRecyclerViewAdapter != null) {
                            userCommentsRecyclerViewAdapter.updateData(likeCount, isLikedByMe, commentsCount, commentId, seenCount, isThumbType, deepLink);
                        }
                    }
                }
            }

        } else if (requestCode == 12) {
            // Reloads after an edit, with whatever page value is current.
            MyLogger.d("HPC_", "Loading comment from onActivity result requst=edit beam UserComments activity");
            loadCommentsFromServer();
        }
    }

    /**
     * Records the id in the shared deleted list, which screens such as this one check in onResume
     * to drop the row, then closes.
     */
    private void handlePostDeleted(String postId) {
        MainStorageUtil util = MainStorageUtil.getInstance();
        if (util != null) {
            util.addDeletedPostId(postId);
        }
        finish();

    }

    private void loadCommentsFromServer() {


        // Without a header there is no post id to ask for, so nothing loads and the spinner is not
        // shown.
        if (commentHeader == null) {
            return;
        }
        // Only page-1 loads show the swipe spinner; later pages load quietly.
        if (page == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The answer comes back through the listener; hideLoadingBar runs first whatever the
        // outcome.
        BeamCommentsManager.getCommentsOnBeam(this, "" + page, commentHeader.getPostid(), commentHeader.getParentCommentId(), new BeamCommentsResponseListener() {
            @Override
            public void onResponse(PostCommentsResponsee response) {
                hideLoadingBar();
                MyLogger.d("HPC_", "Comments on post Response " + new Gson().toJson(response));
                if (response.getSuccess() == 1) {
                    BeamResponseObject mainBeamData = response.getPost();
                    // The header is rebuilt only from page-1 answers that include the post,
                    // because later pages do not change it.
                    if (mainBeamData != null && page == 1) {
                        String idToGoBack = mainBeamData.getParentId();
                        String parentBeamName = mainBeamData.getParentBeamName();
                        // The old post id and parent comment id are read before the header is
                        // replaced, then put back. The rebuilt header keeps addressing the same
                        // thread, while its comment id becomes the post's own id.
                        String parentId = commentHeader.getPostid();
                        String parentCommentId = commentHeader.getParentCommentId();
                        commentHeader = AppUtils.getCommentHeaderFromPost(mainBeamData);
                        commentHeader.setPostid(parentId);
                        commentHeader.setCommentId(mainBeamData.getPostid());
                        commentHeader.setPrivacy(mainBeamData.getPrivacy());
                        commentHeader.setParentCommentId(parentCommentId);
                        commentHeader.setParentBeamName(parentBeamName);
                        commentHeader.setIdToGoBack(idToGoBack);
                        // Filling replcount is what lets isBeamReplyAble accept replies.
                        replcount = commentHeader.getReply_count();
                    }
                    // The answer carries the current header, so the adapter's row 0 shows it.
                    response.setCommentHeader(commentHeader);

                    // An empty or missing page stops paging; a page with comments allows the next
                    // scroll load.
                    loading = response.getComments() != null && response.getComments().size() != 0;
                    if (page == 1) {
                        // Page 1 replaces the list and caches it, puts pending uploads back at the
                        // top, and builds a new adapter. The cache must be written first because
                        // resetAdapetr prefers the cached list.
                        mPostCommentsResponse = response;
                        MainStorageUtil.updateCommentsByParentCommentId(commentHeader.getParentCommentId(), mPostCommentsResponse.getComments());
                        restoreBeamsBeingUploading();
                        resetAdapetr();

                    } else {
                        // Later pages are appended through addData, using a copy of the answer's
                        // list.
                        if (response.getComments() != null && response.getComments().size() > 0) {
                            ArrayList<CommentModelClass> newComments = new ArrayList<>();
                            newComments.addAll(response.getComments());
                            addData(newComments);
                        }
                    }

                    // Runs after every successful answer, so the player used for caching is
                    // recreated each time.
                    startCacheVideo();
                } else if (response.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_EXCEPTION) {
                    // An exception code shows a no-internet snackbar, stops paging and keeps the
                    // screen open.
                    AppUtils.showSnackBarDialog(UserCommentsActivity.this, getString(R.string.no_internet));
                    loading = false;
                } else if (response.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_INTERNAL_EXCEPTION) {
                    // Internal exceptions show the failure alert, which then leaves the screen.
                    loading = false;
                    handleError(response.getMessage());
                } else if (response.getSuccess() == 0) {
                    // Success 0 shows the server's message, and pressing OK goes back.
                    Utils.showAlertBoxWithListener(UserCommentsActivity.this, response.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                } else if (response.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_NO_INTERNET_CONNECTION) {
                    // No connection also goes through the failure alert and leaves the screen.
                    handleError(getString(R.string.no_internet));
                }
            }
        });
    }

    /**
     * Uploads still pending for this post and parent are read from the local database, so a reload
     * does not lose their placeholder rows.
     */
    private void restoreBeamsBeingUploading() {
        beamsBeingUploading = DbFunctions.getCommentsBeingUploading(this, commentHeader.getPostid(), commentHeader.getParentCommentId());
        MyLogger.d(TAG, "restore beams being uploading...");

        if (mPostCommentsResponse != null && beamsBeingUploading != null) {

            // A missing list is replaced by an empty one so the insert below cannot hit null.
            if (mPostCommentsResponse.getComments() == null) {
                mPostCommentsResponse.setCommentsOnPost(new ArrayList<CommentModelClass>());
            }

            // Inserted from index 0 in their stored order; 2 pending uploads become rows 0 and 1
            // ahead of the server comments.
            mPostCommentsResponse.getComments().addAll(0, beamsBeingUploading);
            // The holder is emptied and dropped once its items are in the main list.
            beamsBeingUploading.clear();
            beamsBeingUploading = null;
        }
    }

    private void startCacheVideo() {
        // Caching runs only when the header has no m3u8 link and uses the plain video url instead.
        if (TextUtils.isEmpty(commentHeader.getM3u8Url())) {
            String videoUrl = commentHeader.getVideourl();

            // HttpProxyCacheServer serves the url through a local proxy address and stores what it
            // downloads on disk; the registered listener receives onCacheAvailable calls for that
            // url.
            proxy = ApplicationController.getProxy(this);

            String proxyUrl = null;
            if (proxy != null) {
                try {
                    // Any failure while registering or building the proxy url leaves proxyUrl
                    // null, so no media is prepared.
                    proxy.registerCacheListener(this, videoUrl);
                    proxyUrl = proxy.getProxyUrl(videoUrl);

                    MyLogger.d(TAG, "is url " + videoUrl + " cached " + proxy.isCached(videoUrl));
                    MyLogger.d(TAG, "is url " + proxyUrl + " cached " + proxy.isCached(proxyUrl));

                    MyLogger.d(TAG, "Use proxy url " + proxyUrl + " instead of original url " + videoUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The previous player is released because this runs after every successful load.
            if (exoPlayer != null)
                exoPlayer.release();
            // The player is never attached to a view in this activity. Preparing it makes it read
            // through the proxy, which fills the cache, and onCacheAvailable releases it once 10
            // percent is stored.
            exoPlayer = ExoPlayerHelper.newSimpleExoPlayer(this);
            if (proxyUrl != null) {
                MediaSource mediaSource = ExoPlayerHelper.newVideoSource(this, proxyUrl);
                exoPlayer.prepare(mediaSource);
            }
        }
    }

    private void resetAdapetr() {
        if (mPostCommentsResponse != null) {

            // The cached list for this parent id takes priority when it is non-empty, so rows
            // appended by addData or restored uploads survive a resume.
            ArrayList<CommentModelClass> commentModelClasses = MainStorageUtil.getCommentsByParentCommentId(commentHeader.getParentCommentId());

            if (commentModelClasses != null && commentModelClasses.size() > 0) {
                mPostCommentsResponse.setCommentsOnPost(commentModelClasses);
            }
            // A new adapter on every call; setAdapter swaps it in and the list redraws from the
            // top.
            userCommentsRecyclerViewAdapter = new UserCommentsRecyclerViewAdapter(this, mPostCommentsResponse, getIntent().getStringExtra("post_type"), initialBeamReplyCount, this);
            mRecyclerView.setAdapter(userCommentsRecyclerViewAdapter);
        }
    }

    private void handleError(String message) {
        AppUtils.showAlertWithListener(this, getString(R.string.call_fail_error), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing and cancelling both leave the screen.
                dialog.dismiss();
                onBackPressed();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                onBackPressed();
            }
        });
    }

    /**
     * Null checks are needed because onDestroy clears these fields while a request may still
     * answer.
     */
    private void hideLoadingBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void addData(final ArrayList<CommentModelClass> comments) {
        // Appends 200 ms later on the main-thread handler. Each new comment is announced at the
        // last index, then the whole list is written back to the cache.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < comments.size(); i++) {
                    mPostCommentsResponse.getComments().add(comments.get(i));
                    try {
                        // A failure to notify is printed so the remaining comments are still
                        // added.
                        userCommentsRecyclerViewAdapter.notifyItemInserted(mPostCommentsResponse.getComments().size() - 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Keeps the cache in step, since resetAdapetr on the next resume reads from it.
                MainStorageUtil.updateCommentsByParentCommentId(commentHeader.getParentCommentId(), mPostCommentsResponse.getComments());
            }
        }, 200);
    }

    private int isBeamReplyAble() {
        // Examples: no value yields 2 with a wait alert, "0" yields 0 with a not-allowed alert,
        // and "5" yields 1.
        if (MyTextUtils.isEmpty(replcount)) {
            Utils.showAlertBoxWithListener(this, getString(R.string.msg_wait_till_data_load_completed), null);
            return WAIT_UNTILL_LOAD_COMPLETE;
        }
        if (replcount.equalsIgnoreCase("0")) {
            Utils.showAlertBoxWithListener(this, getString(R.string.comments_not_allowed), null);
            return NOT_REPLAY_ABLE;
        }
        return REPLY_ABLE;
    }

    private void notifyFilesUploaded(String response, String uploadId) {
        MyLogger.d("HPC_", "Beam uploaded successfully , now deleting local files." + response);

        try {
            // The lenient reader accepts JSON that Gson's strict mode would reject, such as
            // unquoted names.
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(response));
            reader.setLenient(true);
            UploadedCommentsResponse res = gson.fromJson(reader, UploadedCommentsResponse.class);
            try {
                // The local recording is deleted using the unique time of the first uploaded
                // comment. A failure here is printed so the row swap still happens.
                AppUtils.deleteRecordedFile(this, res.getUploadedComments().get(0).getUniqueTime());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (res.getUploadedComments() != null) {
                // No matching row yet means the placeholder broadcast has not arrived; the answer
                // is kept for that receiver to replay.
                if (getBeamIndex(uploadId) < 0) {
                    // answered before the upload screen's broadcast added the row
                    uploadedBeforeShown = new String[]{response, uploadId};
                    return;
                }
                // The new comment starts unmuted with zero likes.
                res.getUploadedComments().get(0).setMute("0");
                res.getUploadedComments().get(0).setLikes("0");
                if(mPostCommentsResponse!=null && mPostCommentsResponse.getComments()!=null) {
                    // The server's comment takes the placeholder's slot, keeping its position in
                    // the list.
                    mPostCommentsResponse.getComments().set(getBeamIndex(uploadId), res.getUploadedComments().get(0));
                }
                // Any exception in parsing or swapping is swallowed, and the placeholder stays in
                // the list.
                userCommentsRecyclerViewAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }
    }

    private BroadcastReceiver newCommentReceivedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommentModelClass commentModelClass = (CommentModelClass) intent.getSerializableExtra("newReceovedComment");
            // The incoming comment's parent id is compared with the displayed header's parent id.
            MyLogger.d("new comment received current parent id " + commentHeader.getParentCommentId() + " received parent id " + commentModelClass.getParentCommentId());

            CommentHeader header = mPostCommentsResponse.getCommentHeader();
            // Only a comment under the same parent increments the header count, for example "4" to
            // "5". The sound plays for any received comment once an adapter exists.
            if (header.getParentCommentId().equals(commentModelClass.getParentCommentId())) {
                header.setCommentsCount("" + (StringValueParser.parseInt(header.getCommentsCount()) + 1));
            }
            if (userCommentsRecyclerViewAdapter != null) {
                userCommentsRecyclerViewAdapter.notifyDataSetChanged();
                Utils.playNotificationSound(UserCommentsActivity.this);
            }
        }
    };

    private BroadcastReceiver newCommentUploadBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLogger.d(TAG, "New comment boradcast received");
            try {
                // The placeholder is built only from extras, marked offline and tied to the upload
                // id. getBeamIndex later finds it through its timestamp.
                String uploadId = intent.getStringExtra("uploadid");
                CommentModelClass uploadingComment = new CommentModelClass();
                uploadingComment.setLocalImage(intent.getStringExtra("image"));
                uploadingComment.setTimeStamp(intent.getStringExtra("timeStamp"));
                uploadingComment.setUploadid(uploadId);
                uploadingComment.setIsOffline(true);
                // The boolean audio flag is stored as an int through Utils.toInt.
                uploadingComment.setIsaudio(Utils.toInt(intent.getBooleanExtra("isaudio", false)));
                if (mPostCommentsResponse.getComments() != null) {
                    // Inserted at list index 1, not at the front; when the list is null no row is
                    // added.
                    mPostCommentsResponse.getComments().add(1, uploadingComment);
                }
                if (userCommentsRecyclerViewAdapter != null) {
                    userCommentsRecyclerViewAdapter.notifyItemInserted(1);
                }
                // Replays a server answer that arrived before this row existed, now that
                // getBeamIndex can find it.
                if (uploadedBeforeShown != null) {
                    notifyFilesUploaded(uploadedBeforeShown[0], uploadedBeforeShown[1]);
                }
            } catch (Exception e) {
                MyLogger.d(TAG, "Crash User comments activity , New comment broadcast receiver.");
                e.printStackTrace();
            }

        }
    };

    /**
     * An edit only triggers a full redraw; the adapter's items are not reloaded.
     */
    private BroadcastReceiver editMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (userCommentsRecyclerViewAdapter != null) {
                userCommentsRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    };

    private int getSizeOfComments() {
        int size = 0;
        // Loaded comments are the adapter items minus the header row.
        if (userCommentsRecyclerViewAdapter != null && userCommentsRecyclerViewAdapter.getItemCount() > 0) {
            size = userCommentsRecyclerViewAdapter.getItemCount() - 1;
        }
        int serverCommentsSize = 0;
        // A blank or missing server count stays 0.
        if (commentHeader.getCommentsCount() != null && !commentHeader.getCommentsCount().trim().equals("")) {
            serverCommentsSize = StringValueParser.parseInt(commentHeader.getCommentsCount());
        }
        // The larger value wins: 11 items (10 loaded) against a server count of "25" gives 25;
        // with a blank server count it gives 10.
        return serverCommentsSize > size ? serverCommentsSize : size;
    }

    @Override
    public void onBackPressed() {
        // The adapter gets first chance at back, and returning true stops everything below.
        if (userCommentsRecyclerViewAdapter != null) {
            boolean handled = userCommentsRecyclerViewAdapter.onBackPressed();
            if (handled) {
                return;
            }
        }
        // Pending bubbles are cleared, and so is this thread's cached list, so the next visit
        // starts from the server.
        NavigationBubbleUtility.getInstance().clearQueue();
        MainStorageUtil.clearCommentsByParentCommentId(commentHeader.getParentCommentId());
        Intent intent = new Intent();
        // Every result carries the parent comment id so the caller can find which row to update.
        intent.putExtra("commentId", commentHeader.getParentCommentId());
        // The three known callers get slightly different extras: UserComments gets no post_id, and
        // MyArchive gets neither seenCount nor requires_refresh.
        if (isFrom != null && isFrom.equals("UserComments")) {
            intent.putExtra("likeCount", commentHeader.getLikes());
            intent.putExtra("commentsCount", String.valueOf(getSizeOfComments()));
            intent.putExtra("isLikedByMe", commentHeader.getIslike());
            intent.putExtra("seenCount", commentHeader.getSeen());
            intent.putExtra("deep_link", commentHeader.getDeepLink());
            intent.putExtra("requires_refresh", refreshRequiredAtListing);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isFrom != null && isFrom.equals("MainTabs")) {
            // The MainTabs result carries post_id so the listing can locate the beam.
            intent.putExtra("likeCount", commentHeader.getLikes());
            intent.putExtra("commentsCount", String.valueOf(getSizeOfComments()));
            intent.putExtra("isLikedByMe", commentHeader.getIslike());
            intent.putExtra("post_id", commentHeader.getPostid());
            intent.putExtra("seenCount", commentHeader.getSeen());
            intent.putExtra("deep_link", commentHeader.getDeepLink());
            intent.putExtra("requires_refresh", refreshRequiredAtListing);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isFrom != null && isFrom.equals("MyArchive")) {
            // The MyArchive result carries post_id but no seenCount or requires_refresh.
            intent.putExtra("likeCount", commentHeader.getLikes());
            intent.putExtra("commentsCount", String.valueOf(getSizeOfComments()));
            intent.putExtra("isLikedByMe", commentHeader.getIslike());
            intent.putExtra("post_id", commentHeader.getPostid());
            intent.putExtra("deep_link", commentHeader.getDeepLink());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // From any other caller, isOnlyActivityRunning restarts MainActivity and clears the
            // task; otherwise the default back behaviour runs.
            if (isOnlyActivityRunning) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Marks the notification as seen through NotificationSeenHandler, using the id from the launch
     * extras.
     */
    private void notifyNotificationSeen(String notificationId) {
        NotificationSeenHandler.setPostSeen(this, notificationId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyLogger.i("HPC_", "In On Destroy");
        // The upload receiver is removed here, not in onPause, to match its registration in
        // onCreate.
        uploadReceiver.unregister(this);
        // Frees the caching player if startCacheVideo created one.
        if (exoPlayer != null)
            exoPlayer.release();
        // Fields are nulled so callbacks that arrive late see null; hideLoadingBar checks for
        // this.
        mRecyclerView = null;
        mToolbar = null;
        progressBar = null;
        mSwipeRefreshLayout = null;
        mPostCommentsResponse = null;
        userCommentsRecyclerViewAdapter = null;
        replcount = null;
        layoutManager = null;
        bottombar = null;
        commentHeader = null;
        isFrom = null;
        // Drawables are unbound from the root view, and System.gc only asks the VM to collect.
        Utils.unbindDrawables(findViewById(R.id.parentContainer));
        System.gc();
    }

    public boolean updateUIForDelete(JSONObject object) {

        try {
            String postId = object.getString("post_id");
            String parentCommentId = object.getString("parent_comment_id");
            String commentId = object.getString("comment_id");
            // Acts only when both the post id and the parent comment id match this screen;
            // otherwise nothing changes.
            if (postId.equals(commentHeader.getPostid()) && parentCommentId.equals(commentHeader.getParentCommentId())) {
                // found same post
                int i = 0;
                // Removes the first row whose post id equals comment_id.
                for (CommentModelClass item : mPostCommentsResponse.getComments()) {
                    if (item.getPostid().equals(commentId)) {
                        mPostCommentsResponse.getComments().remove(i);
                        // The adapter position is the list index plus one because row 0 is the
                        // header.
                        userCommentsRecyclerViewAdapter.notifyItemRemoved(i + 1);
                        // The loop stops right after removing, because the for-each iterator would
                        // throw ConcurrentModificationException on its next step.
                        break;
                    }
                    i++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true in every case, including a parse failure or no match.
        return true;
    }

    /**
     * Lets other code set the flag returned to the caller as requires_refresh.
     */
    public void setRefreshRequiredAtListing(boolean refreshRequiredAtListing) {
        this.refreshRequiredAtListing = refreshRequiredAtListing;
    }

    /**
     * Opens the audio recorder directly; unlike handleBeamUploadDialog it never posts anonymously.
     */
    private void goForAudioRecording() {
        Intent intent = new Intent(this, AudioRecodingActivity.class);
        intent.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.COMMENT.getValue());
        intent.putExtra(Constants.BEAM_POST_ID, commentHeader.getPostid());
        intent.putExtra(Constants.BEAM_COMMENT_ID, commentHeader.getParentCommentId());
        intent.putExtra(Constants.BEAM_IS_ANONYMOUS, false);
        intent.putExtra(Constants.BEAM_IS_AUDIO, true);
        startActivity(intent);
        overridePendingTransition(R.anim.rightout, R.anim.leftout);
    }

    private void checkIsFromNotification() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The presence of the notifyId key marks a launch from a notification: the unseen
            // count drops and the notification id is marked seen.
            if (bundle.containsKey("notifyId")) {
                //from notification
                UnSeenNotificationsHandler.decreaseFromNotification();
                notifyNotificationSeen(bundle.getString("notification_id"));
            }
            // Defaults to false when the key is missing.
            isOnlyActivityRunning = bundle.getBoolean("is_app_running");
            // Keeps the current value when the extra is absent.
            refreshRequiredAtListing = bundle.getBoolean("requires_refresh", refreshRequiredAtListing);
        }
    }

    /**
     * Swipe-to-refresh is off while a video is full screen, so vertical drags do not reload the
     * list.
     */
    @Override
    public void onFullScreen(boolean fullScreen) {
        if (fullScreen) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    private int getBeamIndex(String uploadId) {
        // The upload id is mapped to the timestamp that was stored when the placeholder was
        // created.
        if (TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId) != null) {
            String timeStamp = TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId);
            if (mPostCommentsResponse != null && mPostCommentsResponse.getComments() != null) {
                // Linear search of rows with a non-empty timestamp; the first equal timestamp
                // wins.
                for (int i = 0; i < mPostCommentsResponse.getComments().size(); i++) {
                    if (!TextUtils.isEmpty(mPostCommentsResponse.getComments().get(i).getTimeStamp()) && mPostCommentsResponse.getComments().get(i).getTimeStamp().equals(timeStamp)) {
                        return i;
                    }
                }
            }
        }
        // -1 when the upload id has no timestamp, the list is missing or no row matches.
        return -1;
    }

    private void updateProgressOfBeam(String uploadId, int progress) {
        int index = getBeamIndex(uploadId);
        // Progress for an upload without a row here is ignored.
        if (index < 0) {
            return;
        }
        // The raw progress is stored only when Utils.calculateProgress returns zero or more for
        // the old and new values; otherwise the row is left unchanged.
        int progressToShow = Utils.calculateProgress(mPostCommentsResponse.getComments().get(index).getProgress(), progress);
        if (progressToShow >= 0) {
            mPostCommentsResponse.getComments().get(index).setProgress(progress);
            userCommentsRecyclerViewAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // Once at least 10 percent of the video is cached, the player is released.
        if (percentsAvailable >= 10) {
            exoPlayer.release();
        }
        MyLogger.d(TAG, "on cache available " + url + " prog: " + percentsAvailable);
    }

    /**
     * Three tutorial bubbles are shown in the order normal reply, anonymous reply, audio reply; a
     * builder that AppUtils returns as null is left out of the sequence.
     */
    private void showBubbleShowCase() {
        View btnNormal = findViewById(R.id.btnBeamNormal);
        View btnAnonymous = findViewById(R.id.home_Announmous);
        View btnAudio = findViewById(R.id.home_beam_audio);

        final BubbleShowCaseBuilder anonymousReply = AppUtils.getBubbleShowCase(this,
                Constants.BubbleNavigationId.ANONYMOUS_REPLY.value(),
                getString(R.string.tutorial_anonymous_reply),
                btnAnonymous,
                BubbleShowCase.ArrowPosition.BOTTOM,
                BubbleShowCase.HighlightMode.VIEW_SURFACE,
                null);

        final BubbleShowCaseBuilder normalReply = AppUtils.getBubbleShowCase(this,
                Constants.BubbleNavigationId.NORMAL_REPLY.value(),
                getString(R.string.tutorial_normal_reply),
                btnNormal,
                BubbleShowCase.ArrowPosition.BOTTOM,
                BubbleShowCase.HighlightMode.VIEW_SURFACE,
                null);

        final BubbleShowCaseBuilder audioReply = AppUtils.getBubbleShowCase(this,
                Constants.BubbleNavigationId.AUDIO_REPLY.value(),
                getString(R.string.tutorial_audio_reply),
                btnAudio,
                BubbleShowCase.ArrowPosition.BOTTOM,
                BubbleShowCase.HighlightMode.VIEW_SURFACE,
                new HomeTimeLineFragment.BubbleCallback() {
                    // After the audio bubble, the menu bubble is shown on the view holder at
                    // position 0, the header row.
                    @Override
                    public void callback() {
                      if(userCommentsRecyclerViewAdapter!=null){
                          RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
                            userCommentsRecyclerViewAdapter.showMenuBubble(viewHolder);
                      }
                    }
                });
        BubbleShowCaseSequence sequence = new BubbleShowCaseSequence();
        if (normalReply != null) {
            sequence.addShowCase(normalReply);
        }
        if (anonymousReply != null) {
            sequence.addShowCase(anonymousReply);
        }
        if (audioReply != null) {
            sequence.addShowCase(audioReply);
        }
        // Shows the bubbles that were added, one after another.
        sequence.show();
    }


}
