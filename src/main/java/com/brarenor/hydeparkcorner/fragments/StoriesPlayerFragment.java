/*
 * Plays one story inside the stories screen and offers reply buttons for it. The fragment
 * arguments carry a CommentHeader and the story's position. When the fragment becomes the visible
 * page, a one-second delayed task marks the post as seen and, if playback is still allowed, builds
 * a fresh VideoPlayerHelper on the playable intent and registers this fragment as the current
 * player with StoriesActivity. The helper reports back through onPlayerStateChanged,
 * updatePlayerSeekPosition and onVideoEnded, and onVideoEnded advances StoriesActivity to the next
 * story. Touches on the root view pause and resume playback, and the reply buttons open recording
 * screens for a comment on this post.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.brarenor.hydeparkcorner.Listeners.CurrentPlayingListener;
import com.brarenor.hydeparkcorner.Listeners.ResponseListener;
import com.brarenor.hydeparkcorner.Listeners.VideoPlayerCallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Videoplayerpackge.VideoPlayerHelper;
import com.brarenor.hydeparkcorner.activities.AudioRecodingActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.StoriesActivity;
import com.brarenor.hydeparkcorner.handler.PostSeenHandler;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.GeneralResponse;

public class StoriesPlayerFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,SeekBar.OnSeekBarChangeListener, CurrentPlayingListener, VideoPlayerCallbackListener {

    public static final String TAG = "HPC_STO";
    /**
     * Full scale of the seek bar; startVideo gives the same value to the helper, so the positions
     * it reports fit the bar directly.
     */
    public static int MAX_PROGRESS = 1000;
    /**
     * Interval in milliseconds handed to the helper's progress timer, so the seek bar can move
     * about twenty times a second.
     */
    private static final long VIDEO_PROGRESS_UPDATE_DELAY = 50;
    /**
     * Delay in milliseconds after showBeamMakingButtons before hideBeamMakingButtons is called.
     */
    private static final long HIDE_AFTER_MILLISECONDS = 3000;
    /**
     * Number of ACTION_MOVE events in one press before onTouch pauses playback; at 1, the first
     * move already pauses.
     */
    private static final int BEING_PRESSED_TIME = 1;
    private SimpleExoPlayerView playerView;
    private View progLoading;
    private SeekBar progPlaying;
    private CommentHeader commentHeader;
    private VideoPlayerHelper videoPlayerHelper;

    private View lytBeamMakingButtons;
    private long lastHideTime=0;
    /**
     * Starts true, so a tap on the reply button opens the recorder directly rather than first
     * showing the buttons.
     */
    private boolean isBeamMakingButtonVisible = true;
    /**
     * Id returned by initializePlayer for the helper built most recently in startVideo.
     */
    private long playerUniqueId;
    private int storiesPosition;

    public static BaseFragment newInstence(CommentHeader commentHeader, int storiesPosition ) {
        StoriesPlayerFragment fragment = new StoriesPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentHeader", commentHeader);
        // The int is boxed to an Integer here; Bundle.getInt in onCreateView still reads it back
        // as an int.
        bundle.putSerializable("storiesPosition", storiesPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        commentHeader = (CommentHeader) getArguments().getSerializable("commentHeader");
        storiesPosition  = getArguments().getInt("storiesPosition");

        // Resolves what the player will play from the comment header; with nothing playable the
        // host activity is finished, although the layout is still inflated below.
        playAbleintent = Utils.getPlayableIntent(activity, commentHeader);
        if (playAbleintent == null) {
            activity.finish();
        }

        View rootView = inflater.inflate(R.layout.fragment_beam_player, container, false);
        // Applies the saved user language, defaulting to en-US, before the views are filled with
        // localized text.
        AppUtils.setLocale(activity, Utils.getDatastring("user_language", "en-US", activity));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.player_view);
        progLoading = rootView.findViewById(R.id.progressBar);
        progPlaying = (SeekBar) rootView.findViewById(R.id.progPlaying);
        ImageView ivProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
        TextView tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        TextView tvDuration = (TextView) rootView.findViewById(R.id.tvDuration);
        ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);

        // Header row shows the poster's picture, display name and age; tapping the name or the
        // picture opens that user's profile.
        AppUtils.universalImageLoadTask(activity, commentHeader.getProfileurl(), ivProfile);
        tvUserName.setText(commentHeader.getUsernameIfNotAnonymous(activity));
        tvDuration.setText(commentHeader.getCalculatedUpTime(activity));

        if (btnClose != null)
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserProfile();
            }
        });
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToUserProfile();
            }
        });

        // The root view's touch listener and the reply buttons are wired here, before the seek bar
        // gets its listener.
        handleBeamMakingButtons(rootView);
        progPlaying.setOnSeekBarChangeListener(this);
    }

    private void goToUserProfile() {
        Intent intent = new Intent(activity, FriendsProfileActivity.class);
        // The profile screen receives the poster's user id and raw username, not the possibly
        // anonymous display name shown in the header.
        intent.putExtra("id", commentHeader.getUser_id());
        intent.putExtra("name", commentHeader.getUsername());
        activity.startActivity(intent);
    }

    private void handleBeamMakingButtons(View rootView) {
        // Touches anywhere on the story root go to onTouch, which drives pause and resume.
        rootView.findViewById(R.id.rootStory).setOnTouchListener(this);

        lytBeamMakingButtons = rootView.findViewById(R.id.lytBeamMakingButtons);
        LinearLayout lytBtnBeamNormal = (LinearLayout) lytBeamMakingButtons.findViewById(R.id.btnBeamNormal);
        TextView actionLabel = (TextView) lytBtnBeamNormal.findViewById(R.id.actionLabel);
        // The normal beam button is relabelled as a reply button for stories.
        actionLabel.setText(R.string.reply);
        lytBtnBeamNormal.setOnClickListener(this);
        lytBeamMakingButtons.findViewById(R.id.home_Announmous).setOnClickListener(this);
        lytBeamMakingButtons.findViewById(R.id.home_beam_audio).setOnClickListener(this);
    }

    private void showBeamMakingButtons() {
        if (lytBeamMakingButtons != null) {
            // Slides the button bar back to its resting position and schedules
            // hideBeamMakingButtons after HIDE_AFTER_MILLISECONDS.
            lytBeamMakingButtons.animate().translationY(0);
            isBeamMakingButtonVisible = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideBeamMakingButtons();
                }
            }, HIDE_AFTER_MILLISECONDS);
        }
    }

    private void hideBeamMakingButtons() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // If the reply bar is flagged hidden, the first tap only shows it; once it is visible,
            // a tap opens the non-anonymous reply recorder.
            case R.id.btnBeamNormal: {
                if (!isBeamMakingButtonVisible)
                    showBeamMakingButtons();
                else
                    handleBeamUploadDialog(false);
                break;
            }
            case R.id.home_Announmous: {
                handleBeamUploadDialog(true);
                break;
            }
            case R.id.home_beam_audio:
                goForAudioRecording();
                break;
        }
    }

    private void handleBeamUploadDialog(boolean is_anonymous) {
        // Opens the recorder host activity for a comment reply on this post, passing the post id
        // and the parent comment id together with the anonymity choice.
        Intent newpost = new Intent(activity, Utils.getVideoRecorderHostActivity());
        newpost.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.COMMENT.getValue());
        newpost.putExtra(Constants.BEAM_POST_ID, commentHeader.getPostid());
        newpost.putExtra(Constants.BEAM_COMMENT_ID, commentHeader.getParentCommentId());
        newpost.putExtra(Constants.BEAM_IS_ANONYMOUS, is_anonymous);
        newpost.putExtra(Constants.BEAM_IS_AUDIO, true);
        startActivity(newpost);
    }

    private void goForAudioRecording() {
        // Audio reply on the same post and parent comment; unlike handleBeamUploadDialog, this
        // path always sends a non-anonymous reply.
        Intent intent = new Intent(activity, AudioRecodingActivity.class);
        intent.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.COMMENT.getValue());
        intent.putExtra(Constants.BEAM_POST_ID, commentHeader.getPostid());
        intent.putExtra(Constants.BEAM_COMMENT_ID, commentHeader.getParentCommentId());
        intent.putExtra(Constants.BEAM_IS_ANONYMOUS, false);
        intent.putExtra(Constants.BEAM_IS_AUDIO, true);
        startActivity(intent);
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {
        // Ignored once the fragment is detached or no longer the visible running story, so a
        // player left over from another page cannot change this UI.
        if (isAdded() && canStartVideo()){
            // When the player is ready to play, the loading spinner is removed.
            if (playbackState == ExoPlayer.STATE_READY) {
                if (progLoading != null)
                    progLoading.setVisibility(View.GONE);
                hideBeamMakingButtons();
            }
        }
    }

    @Override
    public void updatePlayerSeekPosition(String playerTag, int seekPostion) {
        if (videoPlayerHelper != null && progPlaying != null) {
            if (canStartVideo()) {
                // setProgress from code arrives in onProgressChanged with fromUser false, so it
                // never seeks the player back.
                progPlaying.setProgress(seekPostion);
            }
        }


    }

    @Override
    public void onVideoEnded() {
        MyLogger.d("HPC_STORIES", "Beam ended...");
        ((StoriesActivity) activity).moveToNextStory();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLogger.d("HPC_STORIES", " set user visible hint " + isVisibleToUser + " position " + storiesPosition);
        // The pager's visibility hint drives playback: the page becoming visible starts it, and a
        // page leaving view releases its player.
        if (isVisibleToUser) {
            startVideo();
        } else {
            if (videoPlayerHelper != null) {
                stopVideo();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void startVideo() {
        MyLogger.d("HPC_STORIES", "start  Video " + storiesPosition);
        // The work runs one second later; canStartVideo is checked inside that task so a page
        // swiped away in the meantime does not start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The seen call is sent before the canStartVideo check, so it goes out for each
                // startVideo call even if playback does not start.
                sendPostSeenCall();
                if (canStartVideo()) {
                    if (progLoading != null)
                        progLoading.setVisibility(View.VISIBLE);
                    // Registers this fragment with StoriesActivity as the current player before
                    // the new helper is built.
                    StoriesActivity.setCurrentPlaying(StoriesPlayerFragment.this);
                    if (videoPlayerHelper != null)
                        videoPlayerHelper.releasePlayer();
                    videoPlayerHelper = new VideoPlayerHelper(activity, playerView, playAbleintent, StoriesPlayerFragment.this);
                    playerUniqueId = videoPlayerHelper.initializePlayer();
                    videoPlayerHelper.setTimerUpdateDuration(VIDEO_PROGRESS_UPDATE_DELAY);
                    videoPlayerHelper.setMaxProgress(MAX_PROGRESS);
                    progPlaying.setMax(MAX_PROGRESS);
                }
            }
        }, 1000);
    }

    private void sendPostSeenCall() {
        PostSeenHandler.updateSeenStatus(activity, commentHeader.getPostid(), new ResponseListener() {
            @Override
            public void onServerResponse(GeneralResponse generalResponse) {
                MyLogger.d("HPC_STORIES", commentHeader.getPostid() + "-> update seen status response ");
                // Success codes 1 and 4 both count as seen; the story's position is then added to
                // the activity's seen list, if the fragment still has an activity.
                if (generalResponse != null && (generalResponse.getSuccess() == 1 || generalResponse.getSuccess() == 4)) {
                    if (activity != null)
                        ((StoriesActivity) activity).addToSeenList(storiesPosition);
                }
            }
        });

    }

    private boolean canStartVideo() {
        if (activity == null) return false;
        // Playback also needs the shared flag storiesActivityRunning, read with a default of
        // false, as well as the fragment being added and visible to the user.
        boolean _isRunning = Utils.getDataBoolean("storiesActivityRunning", false, activity);
        return (isAdded() && getUserVisibleHint() && _isRunning);
    }

    @Override
    public void pauseVideo() {
        MyLogger.d("HPC_STORIES", "pause Video " + storiesPosition);
        if (progLoading != null)
            progLoading.setVisibility(View.GONE);
        if (videoPlayerHelper != null) {
            // Pausing keeps the helper, so resumeVideo can continue from the same position.
            videoPlayerHelper.pausePlayer();
        }else {
            MyLogger.d("HPC_STORIES", "uable to pause video player helper is null ");
        }
    }

    @Override
    public void stopVideo() {
        MyLogger.d("HPC_STORIES", "stop Video " + storiesPosition);
        if (progLoading != null)
            progLoading.setVisibility(View.GONE);
        if (videoPlayerHelper != null) {
            videoPlayerHelper.releasePlayer();
        }
        // Dropping the helper makes the next startVideo build a new player and makes onTouch
        // ignore touches until then.
        videoPlayerHelper = null;
    }

    @Override
    public void resumeVideo() {
        if(progLoading == null){
            // Looks the spinner up again if it is not set yet, so it can be shown while resuming.
            progLoading = getView().findViewById(R.id.progressBar);
        }
        if (progLoading != null)
            progLoading.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (progLoading != null)
                    progLoading.setVisibility(View.VISIBLE);

                // After the one-second delay: if playback is allowed and the helper resumes, the
                // spinner stays up; when playback is not allowed it is hidden. When playback is
                // allowed but there is no helper or resume fails, the spinner also stays up.
                if(canStartVideo()) {
                    MyLogger.d("HPC_STORIES", "going to resume player..." + storiesPosition);
                    if(videoPlayerHelper != null)
                        if (videoPlayerHelper.resumePlayer()) {
                            return;
                        }
                }
                else if(progLoading!= null){
                    progLoading.setVisibility(View.GONE);
                }
            }
        },1000);
    }

    private Intent playAbleintent;
    private int beingPressed;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        MyLogger.d(TAG, "motion event "+motionEvent.getAction());
        // Without a player the touch is not consumed, so it can go to other listeners.
        if(videoPlayerHelper == null)
            return false;

        // Example press: DOWN resets the counter to 0, the first MOVE raises it to 1, which
        // reaches BEING_PRESSED_TIME and pauses. On UP the player is no longer playing, so it
        // resumes. A tap with no move leaves it playing, so UP shows the reply buttons instead.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            beingPressed = 0;
        }else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
            beingPressed++;
            if(beingPressed >= BEING_PRESSED_TIME)
                videoPlayerHelper.pausePlayer();
        }

        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(!videoPlayerHelper.isPlaying())
                videoPlayerHelper.resumePlayer();
            else {
                showBeamMakingButtons();
            }
        }


        // Consuming every event is what lets this view receive the later MOVE and UP events of the
        // same gesture.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player; progress values use the same 0 to MAX_PROGRESS
        // scale as the helper.
        if(fromUser && videoPlayerHelper != null)
            videoPlayerHelper.onPlayerSeekPositionChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void setToFullScreen(boolean fullScreen) {

    }
}
