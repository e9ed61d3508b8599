/*
 * Previews a recorded video before upload, driven by a BeamPostingModel passed serialized in the
 * intent under "beamPostingModel". onCreate binds videoView before playVideo, which uses it. The
 * Next action forwards the same model to UploadBeamActivity. The back action copies the post type,
 * post id, comment id and anonymity flag from the model into extras and opens the activity
 * returned by Utils.getVideoRecorderHostActivity. Both actions finish this screen so it does not
 * stay on the back stack.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;

public class RecordingPreviewActivity extends BaseActivity implements MediaPlayer.OnCompletionListener{

    private BeamPostingModel beamPostingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_preview);
        videoView = (VideoView) findViewById(R.id.videoView);
        // The model is required here: without the extra it is null, and both initButtons and
        // playVideo read from it.
        beamPostingModel = (BeamPostingModel) getIntent().getSerializableExtra("beamPostingModel");
        initButtons();
        playVideo(beamPostingModel.getVideoPath());
    }

    private void playVideo(String videoPath) {
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
        // This activity is the completion listener, and its onCompletion does nothing, so playback
        // simply stops at the end while the screen stays open.
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    private void initButtons() {
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(RecordingPreviewActivity.this, UploadBeamActivity.class);
                intent.putExtra("beamPostingModel", beamPostingModel);
                startActivity(intent);
                RecordingPreviewActivity.this.finish();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(RecordingPreviewActivity.this, Utils.getVideoRecorderHostActivity());
                intent.putExtra(Constants.BEAM_POST_TYPE, beamPostingModel.getPostType());
                intent.putExtra(Constants.BEAM_POST_ID, beamPostingModel.getPostId());
                intent.putExtra(Constants.BEAM_COMMENT_ID, beamPostingModel.getCommentId());
                intent.putExtra(Constants.BEAM_IS_ANONYMOUS, beamPostingModel.isAnonymous());
                startActivity(intent);
                RecordingPreviewActivity.this.finish();
            }
        });

        TextView tvVideoLength = (TextView) findViewById(R.id.tvVideoLength);
        // The length text is shown exactly as the model stores it, with no formatting applied
        // here.
        tvVideoLength.setText(beamPostingModel.getVideoLength());
    }

    VideoView videoView;
}
