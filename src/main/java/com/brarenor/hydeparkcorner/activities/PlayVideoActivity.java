/*
 * Plays a video whose URL arrives in the launching intent under Constants.BEAM_VIDEO_PATH, in a
 * VideoView with a MediaController. onCreate stops with an alert when the URL is empty; otherwise
 * it sets the URI and checks connectivity through haveInternet. With a network it starts playback
 * behind a loading dialog that the prepared and error listeners dismiss. Without one it shows an
 * error alert through alertbox. attachBaseContext wraps the context with Calligraphy so its font
 * handling applies to this screen.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayVideoActivity extends Activity {
    private String check;
    VideoView videoView;
    MediaController mediaController;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_showing_activitynew);
        videoView = (VideoView) findViewById(R.id.video_view);
        String url = getIntent().getStringExtra(Constants.BEAM_VIDEO_PATH);
        mediaController = new MediaController(this);
        // A null or empty URL ends setup here, so no URI is set and no listeners are attached.
        // This alert uses the application context, unlike alertbox, which uses the activity.
        if (TextUtils.isEmpty(url)) {
            AppUtils.showAlert(getApplicationContext(), getString(R.string.unable_to_process_this_file));
            return;
        }
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        // Connectivity is checked only after the URI is set, so the VideoView already holds the
        // source even when the offline branch is taken.
        boolean isInternetPresent = haveInternet(PlayVideoActivity.this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        if (isInternetPresent) {
            videoView.start();
            // The dialog cannot be cancelled by the user, so it stays until onPrepared or onError
            // dismisses it.
            progressDialog = ProgressDialog.show(PlayVideoActivity.this, "", getString(R.string.loading), true);
            progressDialog.setCancelable(false);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                            mp = new MediaPlayer();
                        }
                        mp.setLooping(false);
                        mp.start();
                        mediaController.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    progressDialog.dismiss();
                    // Returning false leaves VideoView to carry on with its default error handling
                    // once the dialog is closed.
                    return false;
                }
            });
        } else {
            alertbox(getString(R.string.internet_not_connected));
        }
    }

    /**
     * Returns true only when the system reports an active network that is available. A null active
     * network, meaning no connection, yields false. Being static, it needs only a Context.
     */
    public static boolean haveInternet(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    public void alertbox(String current_status) {
        AppUtils.showAlert(PlayVideoActivity.this,getString(R.string.error), current_status);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
