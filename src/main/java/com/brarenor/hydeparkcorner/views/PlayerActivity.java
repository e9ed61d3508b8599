/*
 * Full-screen player for one beam or comment video, where the user can also like it; it reports
 * the updated counts back to the screen that opened it. onCreate copies the item's ids and counts
 * from the launching intent, fills the views, and sends a seen request when a method name and id
 * are present. onResume creates the VideoPlayerHelper on first entry and later resumes it, while
 * onPause and onDestroy pause and release it. Likes are toggled locally at once and then sent to
 * the server without waiting for the reply. finish always sets an OK result carrying the counts,
 * the like state, the deep link and the list position.
 */
package com.brarenor.hydeparkcorner.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Listeners.VideoPlayerCallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.Videoplayerpackge.VideoPlayerHelper;
import com.brarenor.hydeparkcorner.activities.BaseActivity;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.GeneralResponse;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Acts as its own VideoPlayerCallbackListener; only the buffering and end-of-video callbacks
 * change anything here.
 */
public class PlayerActivity extends BaseActivity implements VideoPlayerCallbackListener {

    private static final String TAG = "HPC_PLAYER";

    private SimpleExoPlayerView playerView;
    private View progressBar;
    private ImageView ivPlayPause;
    private ImageView ivLike;
    private TextView tvLikeCount;

    private VideoPlayerHelper videoPlayerHelper;
    /**
     * Set by onVideoEnded and cleared when playback restarts from the beginning. It stops onResume
     * from resuming a finished video and makes the next play tap seek to zero.
     */
    private boolean isVideoEnded;

    /**
     * Copied from the launching intent. likeCount, isLike and seenCount are changed here and
     * returned in finish, so they are this screen's working copy of the counts.
     */
    private String type;
    private String methodName;
    private String postId;
    private String likeCount;
    private String isLike;
    private String commentsCount;
    private String seenCount;
    private String deepLink;
    private String beamOwnerId;
    /**
     * Index of the item in the caller's list, or -1 when the intent lacks it; it is sent back
     * unchanged in finish.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Intent keys are matched literally, including "mathodname" and "coment"; renaming a key
        // here without renaming it in the sender would leave the field null.
        methodName = intent.getStringExtra("mathodname");
        postId = intent.getStringExtra("postid");
        likeCount = intent.getStringExtra("like");
        isLike = intent.getStringExtra("islike");
        commentsCount = intent.getStringExtra("coment");
        beamOwnerId = intent.getStringExtra("user_id");
        position = intent.getIntExtra("position", -1);
        // The header is optional; without it seenCount and deepLink stay null and are returned as
        // null in finish.
        CommentHeader commentHeader = (CommentHeader) intent.getSerializableExtra("commentHeader");
        if (commentHeader != null) {
            seenCount = commentHeader.getSeen();
            deepLink = commentHeader.getDeepLink();
        }

        // The extras are read first because showLikeState, called from initViews, reads likeCount
        // and isLike.
        initViews();
        sendSeenStatus();
    }

    private void initViews() {
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progressBar);
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);
        TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
        TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
        TextView tvUploadTime = (TextView) findViewById(R.id.tvUploadTime);

        tvUserName.setText(getIntent().getStringExtra("name"));
        String caption = getIntent().getStringExtra("caption");
        if (caption != null) {
            // The caption is unescaped from Java escape sequences before smiley codes are decoded;
            // a null caption leaves the view's default text.
            tvCaption.setText(Utils.decodeSmilies(StringEscapeUtils.unescapeJava(caption)));
        }
        tvUploadTime.setText(getIntent().getStringExtra("beamUploadedTime"));
        showLikeState();

        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        // The video surface and the play/pause icon share one listener, so a tap on either toggles
        // the same way.
        View.OnClickListener playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        };
        playerView.setOnClickListener(playPauseListener);
        ivPlayPause.setOnClickListener(playPauseListener);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume builds and starts the player and shows the spinner until a
        // non-buffering state arrives. Later resumes restart playback only when the video has not
        // ended and the user has not paused it, which the visible play icon marks.
        if (videoPlayerHelper == null) {
            progressBar.setVisibility(View.VISIBLE);
            videoPlayerHelper = new VideoPlayerHelper(this, playerView, getIntent(), this);
            videoPlayerHelper.initializePlayer();
        } else if (!isVideoEnded && ivPlayPause.getVisibility() != View.VISIBLE) {
            videoPlayerHelper.resumePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null-checked because the helper is created only in onResume and cleared in onDestroy.
        if (videoPlayerHelper != null) {
            videoPlayerHelper.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and the helper cleared before super.onDestroy, so the player is
        // freed even if the activity is destroyed while paused.
        if (videoPlayerHelper != null) {
            videoPlayerHelper.releasePlayer();
            videoPlayerHelper = null;
        }
        super.onDestroy();
    }

    private void togglePlayPause() {
        // Taps before onResume has built the helper, or after onDestroy, are ignored.
        if (videoPlayerHelper == null) {
            return;
        }
        if (videoPlayerHelper.isPlaying()) {
            videoPlayerHelper.pausePlayer();
            ivPlayPause.setVisibility(View.VISIBLE);
        } else {
            // After the end, play restarts from position zero instead of resuming at the end, and
            // the flag is cleared so onResume resumes normally again.
            if (isVideoEnded) {
                isVideoEnded = false;
                videoPlayerHelper.onPlayerSeekPositionChanged(0);
            }
            videoPlayerHelper.resumePlayer();
            ivPlayPause.setVisibility(View.GONE);
        }
    }

    private void sendSeenStatus() {
        // No seen request is sent without both a method name and an id. The method also picks the
        // key: the comment id for the comment-seen method, and the post id otherwise.
        if (MyTextUtils.isEmpty(methodName) || MyTextUtils.isEmpty(postId)) {
            return;
        }
        String idKey = methodName.equals(WebConstants.SERVER_API_COMMENT_SEEN) ? WebConstants.SERVER_KEY_COMMENT_ID : WebConstants.SERVER_KEY_POST_ID;
        Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", methodName)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter(idKey, postId)
                .setBodyParameter("language", AppUtils.getLanguage(this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            MyLogger.d(TAG, "Unable to mark " + postId + " seen " + e.getMessage());
                            return;
                        }
                        MyLogger.d(TAG, methodName + " " + postId + " response " + result);
                        try {
                            GeneralResponse response = new GsonBuilder().create().fromJson(result, GeneralResponse.class);
                            // 1: counted now (the owner's own views are not counted); 4: seen before
                            if (response != null && response.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_SUCCESS
                                    && !Utils.getDatastring("id", "0", PlayerActivity.this).equals(beamOwnerId)) {
                                // Example: seenCount "12" becomes "13" when the server answers
                                // success and the stored user id, which defaults to "0", differs
                                // from the beam owner's id.
                                seenCount = String.valueOf(StringValueParser.parseInt(seenCount) + 1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void toggleLike() {
        int likes = StringValueParser.parseInt(likeCount);
        // Anything other than "1", including null, counts as not liked, so the tap then likes.
        if (isLike != null && isLike.equals("1")) {
            isLike = "0";
            // Unliking never drops the count below zero. For example, 0 stays 0 and 5 becomes 4.
            likes = likes > 0 ? likes - 1 : 0;
        } else {
            isLike = "1";
            likes++;
        }
        // The count and state change locally before the request goes out, and the reply is only
        // logged, so the values returned in finish reflect the local toggle.
        likeCount = String.valueOf(likes);
        showLikeState();
        sendLikeRequestToServer();
    }

    private void showLikeState() {
        ivLike.setImageResource(isLike != null && isLike.equals("1") ? R.drawable.likeselected : R.drawable.like);
        // likeCount is parsed and reformatted, so the label shows a number followed by the
        // localized likes word.
        tvLikeCount.setText(String.valueOf(StringValueParser.parseInt(likeCount)) + " " + getString(R.string.likes));
    }

    private void sendLikeRequestToServer() {
        // The intent type picks the comment-like or post-like endpoint and the matching id key;
        // postId carries the comment id in the comment case.
        boolean isComment = type != null && type.equals("post_type_comment");
        Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", isComment ? WebConstants.SERVER_API_LIKE_COMMENT : WebConstants.SERVER_API_LIKE_POST)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter(isComment ? WebConstants.SERVER_KEY_COMMENT_ID : WebConstants.SERVER_KEY_POST_ID, postId)
                .setBodyParameter("language", AppUtils.getLanguage(this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.i(TAG, "like result : " + result);
                    }
                });
    }

    @Override
    public void finish() {
        // Runs for the close button and for any other finish, including back, so the caller always
        // gets RESULT_OK. The like state is stored under the key "type".
        Intent resultIntent = new Intent();
        resultIntent.putExtra("likeCount", likeCount);
        resultIntent.putExtra("type", isLike);
        resultIntent.putExtra("seenCount", seenCount);
        resultIntent.putExtra("deep_link", deepLink);
        resultIntent.putExtra("commentsCount", commentsCount);
        resultIntent.putExtra("position", position);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {
        if (progressBar == null) {
            return;
        }
        // Only buffering shows the spinner; every other state hides it.
        if (playbackState == ExoPlayer.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePlayerSeekPosition(String playerTag, int seekPostion) {
    }

    @Override
    public void onVideoEnded() {
        // Showing the play icon here also makes onResume skip resuming, since onResume checks both
        // this flag and the icon.
        isVideoEnded = true;
        if (ivPlayPause != null) {
            ivPlayPause.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPlayPauseButtonsForSomeTime() {
    }

    @Override
    public void updateVisibilites() {
    }

    @Override
    public void showReplayButton() {
    }

    @Override
    public void setToFullScreen(boolean fullScreen) {
    }
}
