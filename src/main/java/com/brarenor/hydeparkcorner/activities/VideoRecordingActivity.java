/*
 * Records a video of up to one minute, shows a countdown, then checks the file and passes it on
 * for posting. onCreate reads the launch extras, asks for permissions and wires the buttons, and
 * onResume starts the camera preview through VideoRecorder. The record button toggles pause and
 * resume through VideoRecorder, whose listener callbacks start or cancel MyCountDownTimer.
 * startTime holds the remaining milliseconds, so each resume continues from where the last pause
 * stopped. When the timer runs out or Done is pressed, saveRecording is called, and a successful
 * onRecordingFinish runs upload, which checks the duration, saves three thumbnails and either
 * broadcasts a chat message or opens RecordingPreviewActivity.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ffmpegrecorder.listener.CameraEventListener;
import com.brarenor.hydeparkcorner.handler.BroadCastHandler;
import com.brarenor.hydeparkcorner.video_recorder_halper.PauseResumeListener;
import com.brarenor.hydeparkcorner.video_recorder_halper.VideoRecorder;
import com.brarenor.hydeparkcorner.views.CameraSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoRecordingActivity extends Activity implements CameraEventListener {

	/**
	 * Creation time in milliseconds. It names the recording for VideoRecorder, prefixes the
	 * thumbnail file names and is sent on as the "timestamp" extra.
	 */
	private String myDate = "";

	private static final String TAG = "HPC_VIDEO_RECORDER";

	private FrameLayout preview;

	private CameraSurfaceView mPreview;

	private TextView tvTimer;

	private Button btnStartRecording;

	public Handler timerhandler;

	private ImageView btnSwitchCamera;

	/**
	 * Rebuilt from startTime on every resume and cancelled on pause, reset, stop and destroy.
	 */
	private MyCountDownTimer countDownTimer;

	/**
	 * Checked before asking the user and again in onRequestPermissionsResult; if any is still
	 * missing there, the activity closes.
	 */
	String[] requiredPermissions = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };

	final int permissionRequestCode = 0;

	boolean awaitingPermissions = true;

	/**
	 * Remaining recording time in milliseconds. It starts at VIDEO_LENGTH and each tick overwrites
	 * it, so a timer built after a pause resumes from the remaining time.
	 */
	private long startTime;

	private long interval = 1000;

	private VideoRecorder videoRecorder;

	private View mDone;

	private static final long VIDEO_LENGTH = 60000;

	/**
	 * Minimum clip length in milliseconds; upload sends shorter clips back to retake.
	 */
	private static final long THREE_SECONDSS = 3000;

	private Intent prevIntent;

	private String mPostId, mCommentId;

	private int mPostType;

	private boolean isAnonymous;

	/**
	 * Nothing in this class assigns it, so -10 is what goes into every posting model.
	 */
	private int rotationFlag = -10;

	/**
	 * Counts down the remaining time in one-second steps and stops the recording when it reaches
	 * zero.
	 */
	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			MyLogger.e("check", "In onn finish");
			if (countDownTimer != null)
				countDownTimer.cancel();
			// Reaching zero saves the clip, just as pressing Done would.
			stopAndSaveBeamRecording();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds within the current minute, e.g. 45300 ms gives 45 - 0 = 45 and shows
			// "00:45"; the value is not zero-padded, so 5 s shows "00:5".
			long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
					- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
			startTime = millisUntilFinished;
			if (tvTimer != null)
				tvTimer.setText("00:" + sec);
		}
	}

    @TargetApi(Build.VERSION_CODES.M)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customcamera);
		myDate = String.valueOf(Calendar.getInstance().getTimeInMillis());
		// Fills mPostId, mPostType, isAnonymous and mCommentId, and keeps the launch intent so a
		// retake can relaunch with the same extras.
		prevIntent = parseBeamSourceIntent(getIntent());

		// Setting the timer initial time
		resetTimerStartTime();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		preview = (FrameLayout) findViewById(R.id.camera_preview);
		tvTimer = (TextView) findViewById(R.id.record_time);
		btnStartRecording = (Button) findViewById(R.id.recorder_button_cam);
		// The permission result arrives after onCreate returns, by which time videoRecorder below
		// exists for onRequestPermissionsResult to use.
		checkForPermissions();

		btnStartRecording.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Blocks repeated taps for two seconds so the recorder is not toggled again
				// mid-transition.
				diableForAMoment(btnStartRecording);
				pauseOrResumeCamera();
			}
		});

		btnSwitchCamera = (ImageView) findViewById(R.id.btnSwitchCamera);
		btnSwitchCamera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				diableForAMoment(btnSwitchCamera);
				videoRecorder.switchCamera();
			}
		});

		mDone = findViewById(R.id.tv_done);

		View cross = findViewById(R.id.icon_cross);
		View retake = findViewById(R.id.tv_retake);

		mDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done is ignored while the recorder reports it is busy.
				if (!videoRecorder.isBusy()) {
					stopAndSaveBeamRecording();
				}
			}
		});

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		retake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing first stops the countdown while the discard dialog is open.
				if (videoRecorder.isRecording()) {
					pauseOrResumeCamera();
				}

				AppUtils.showAlertWithTwoButtonsListener(VideoRecordingActivity.this,
						getString(R.string.by_rataking_your_current_video_will_be_discarded),
						getString(R.string.retake), getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								reTakeVideo();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});
			}
		});

		// mPreview is still null here. The activity passes itself as the CameraEventListener, so
		// recorder callbacks such as onRecordingFinish come back to this class.
		videoRecorder = new VideoRecorder(this, preview, mPreview, myDate, this);
		showAnonymousFileter();
	}

	private void reTakeVideo() {
		// Starts a fresh instance with the original extras and closes this one, which throws away
		// the current clip.
		startActivity(parseBeamSourceIntent(prevIntent));
		finish();
	}

	private void showAnonymousFileter() {
		View filter = findViewById(R.id.ivAnnonymousFilter);
		if (filter != null) {
			if (isAnonymous) {
				filter.setVisibility(View.VISIBLE);
			} else {
				filter.setVisibility(View.GONE);
			}
		}
	}

	private void resetTimerStartTime() {
		if (tvTimer != null)
			tvTimer.setText("01:00");
		startTime = VIDEO_LENGTH;
	}

	private void pauseOrResumeCamera() {

		// VideoRecorder decides whether this tap pauses or resumes and reports which through the
		// listener.
		videoRecorder.pauseResumeCamera(new PauseResumeListener() {

			@Override
			public void onCameraResumed() {
				setStateCameraResumed();
			}

			@Override
			public void onCameraPaused() {
				setStateCameraPaused();
			}
		});
	}

	private void setStateCameraResumed() {
		// A new timer is built from the remaining time, e.g. a pause at 42000 ms resumes as a
		// 42-second countdown.
		countDownTimer = new MyCountDownTimer(startTime, interval);
		countDownTimer.start();

		if (btnStartRecording == null) {
			btnStartRecording = (Button) findViewById(R.id.recorder_button_cam);
		}

		if (btnStartRecording != null) {
			btnStartRecording.setBackgroundResource(R.drawable.ic_pause_black_24dp);
			btnStartRecording.setTag(getString(R.string.tag_pause));
		}
	}

	private void setStateCameraPaused() {
		btnStartRecording.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
		btnStartRecording.setTag(getString(R.string.tag_resume));

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationController.setCurrentActivityContext(VideoRecordingActivity.this);
		// Runs on every resume, including the first launch before permissions are granted;
		// onRequestPermissionsResult calls it again once they are.
		videoRecorder.initCameraAndStartPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (videoRecorder != null) {
			// Leaving the screen resets the recorder and puts the countdown back to the full
			// minute.
			videoRecorder.resetState();
			setStateCameraReset();
		}
	}

	private void setStateCameraReset() {
		btnStartRecording.setBackgroundResource(R.drawable.ic_record_white_24dp);
		btnStartRecording.setTag("");
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		resetTimerStartTime();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showLoading(false);
		// Releases the camera, the media recorder and the other recorder resources before the view
		// references are dropped.
		videoRecorder.releaseCamera();
		videoRecorder.releaseMediaRecorder(false);
		videoRecorder.releaseEveryThing();
		mPreview = null;
		btnStartRecording = null;

		mPostId = null;
		mCommentId = null;
		timerhandler = null;

		btnSwitchCamera = null;
		tvTimer = null;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = null;
		Utils.unbindDrawables(findViewById(R.id.container));
		System.gc();
	}

	/**
	 * get value from sharedPreference
	 * 
	 * @return data in string
	 */

	public String getDatastring(String key, String defaultValValue) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VideoRecordingActivity.this);
		return sharedPreferences.getString(key, defaultValValue);

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Returns whole seconds, truncated, e.g. 7800 ms gives 7. Any failure is printed and yields 0.
	 */
	public int getLengthInSeconds(String file) {
		int seconds = 0;
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			FileInputStream fs = new FileInputStream(file);
			mediaPlayer.setDataSource(fs.getFD());
			fs.close();
			mediaPlayer.prepare();
			long duration = mediaPlayer.getDuration();
			seconds = (int) ((duration / 1000));
			mediaPlayer.release();

		} catch (Exception e) {

			e.printStackTrace();
		}
		return seconds;
	}

	private void upload() {
		// The path is read before releaseEveryThing, and getVideoPath is read again further down.
		Uri videoUri = Uri.parse(videoRecorder.getVideoPath());
		videoRecorder.releaseEveryThing();

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(VideoRecordingActivity.this, videoUri);

			// A missing duration makes parseLong throw NumberFormatException, a subclass of
			// IllegalArgumentException, so the catch below takes it and the file checks go on.
			long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

			// Clips under 3000 ms show a dialog, and both OK and cancel lead to a retake.
			if (duration < THREE_SECONDSS) {
				AppUtils.showAlertWithListener(VideoRecordingActivity.this,
						getString(R.string.this_video_is_too_short), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reTakeVideo();
					}
				}, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						reTakeVideo();
					}
				});
                return;
            }

		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		}

        String path = videoRecorder.getVideoPath();
		File file = new File(path);
		MyLogger.i("HPC_", "File exists : " + file.exists());
		// A missing file ends with an error dialog, and its button closes the activity.
		if (!file.exists()) {
			Utils.showAlertBoxWithListener(VideoRecordingActivity.this, getString(R.string.error_recording), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

            return;
        }

        int timelength = getLengthInSeconds(path);

        // Frame times are in microseconds: the random value is scaled by 0.3 s, 1 s and 0.7 s, so
        // 4 gives 1.2 s, 4 s and 2.8 s. OPTION_PREVIOUS_SYNC takes the nearest sync frame at or
        // before that time.
        Bitmap thumpnail2 = retriever.getFrameAtTime(AppUtils.getRandomNumber(timelength) * 300000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        Bitmap thumpnail3 = retriever.getFrameAtTime(AppUtils.getRandomNumber(timelength) * 1000000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        Bitmap thumpnail4 = retriever.getFrameAtTime(AppUtils.getRandomNumber(timelength) * 700000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);

		// Scales and centre-crops each frame to 200 by 200.
		thumpnail2 = ThumbnailUtils.extractThumbnail(thumpnail2, 200, 200);
		thumpnail3 = ThumbnailUtils.extractThumbnail(thumpnail3, 200, 200);
		thumpnail4 = ThumbnailUtils.extractThumbnail(thumpnail4, 200, 200);

		releaseMataDataRetirver(retriever);

		// The three thumbnail files are named from myDate with the suffixes 1, 2 and 3, and their
		// paths travel with the posting model.
		String filepath = AppUtils.getPathFromBitmap(thumpnail2, myDate + "1");
		String filepath1 = AppUtils.getPathFromBitmap(thumpnail3, myDate + "2");
		String filepath2 = AppUtils.getPathFromBitmap(thumpnail4, myDate + "3");

		btnStartRecording.setBackgroundResource(R.drawable.rec);
		countDownTimer.cancel();

		// A player that cannot be created leaves the duration at 1 ms, which formats as "00:00"
		// and is rejected below.
		String secondsStr = getDurationFormat(Uri.parse(path));

		if (secondsStr != null && secondsStr.equals("00:00")) {
			Utils.showAlertBoxWithListener(VideoRecordingActivity.this, getString(R.string.video_not_long_enough), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			return;
		}

		// Chat clips go back as a broadcast that carries the POST type value. Posts and comments
		// open the preview screen, and only comments carry mPostId and mCommentId.
		if (mPostType == Constants.BeamPostType.CHAT.getValue()) {

			BroadCastHandler.sendChatMessageBroadcast(this, ChatActivity.VIDEO_BEAM_REQUEST_CODE, AppUtils.putBeamPostingModel(getIntent(), "", "", path, secondsStr,
					Constants.BeamPostType.POST.getValue(), false, isAnonymous, filepath, filepath1, filepath2, myDate, "recordingActivity",
					rotationFlag));
			finish();
			return;
		}

		else if (mPostType == Constants.BeamPostType.POST.getValue()) {

			Intent intent = AppUtils.putBeamPostingModel(new Intent(VideoRecordingActivity.this, RecordingPreviewActivity.class), "", "",
					path, secondsStr, Constants.BeamPostType.POST.getValue(), false, isAnonymous, filepath, filepath1, filepath2, myDate,
					"recordingActivity", rotationFlag);
			intent.putExtra("timestamp", myDate);

			startActivity(intent);

		} else {

			startActivity(AppUtils.putBeamPostingModel(new Intent(VideoRecordingActivity.this, RecordingPreviewActivity.class), mPostId,
					mCommentId, path, secondsStr, Constants.BeamPostType.COMMENT.getValue(), false, isAnonymous, filepath, filepath1,
					filepath2, myDate, "recordingActivity", rotationFlag));

		}

		finish();

	}

	private void releaseMataDataRetirver(MediaMetadataRetriever retriever) {
		try {
			if (retriever != null)
				retriever.release();
		} catch (Throwable thrown) {
			// Rethrows whatever release throws, checked or not, without a throws clause.
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked, so the throwable escapes as is; the
		// RuntimeException return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context so Calligraphy can apply its fonts to inflated views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode: {
			// Checks the permissions as they stand now instead of reading grantResults.
			String[] notGrantedPermissions = Utils.getRequiredPermissionsList(this, requiredPermissions);
			if (notGrantedPermissions == null || notGrantedPermissions.length <= 0) {
				awaitingPermissions = false;
				videoRecorder.initCameraAndStartPreview();
			} else {
				finish();
			}
		}
			break;
		}
	}

	public Intent parseBeamSourceIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mPostId = extras.getString(Constants.BEAM_POST_ID);
			mPostType = extras.getInt(Constants.BEAM_POST_TYPE);
			isAnonymous = extras.getBoolean(Constants.BEAM_IS_ANONYMOUS);
			// The comment id is read through the intent rather than the extras bundle.
			mCommentId = intent.getStringExtra(Constants.BEAM_COMMENT_ID);
		}
		return intent;
	}

	private void handleError(String message) {
		// OK and cancel both dismiss the dialog and go back, which closes the activity.
		AppUtils.showAlertWithListener(this, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				onBackPressed();
			}
		}, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				onBackPressed();
			}
		});
	}

	private void checkForPermissions() {
		String[] notGrantedPermissions = Utils.getRequiredPermissionsList(this, requiredPermissions);

		if (notGrantedPermissions != null && notGrantedPermissions.length > 0) {
			// Before Android M permissions are granted at install time, so nothing is requested.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				awaitingPermissions = true;
				requestPermissions(notGrantedPermissions, permissionRequestCode);
			} else {
				awaitingPermissions = false;
			}
		} else {
			awaitingPermissions = false;
		}
	}

	public void stopAndSaveBeamRecording() {
		if (btnStartRecording != null) {
			btnStartRecording.setBackgroundResource(R.drawable.ic_record_white_24dp);
			// The record icon is set and then cleared at once, so the button ends with no
			// background.
			btnStartRecording.setBackgroundResource(0);
		}
		stopTimer();

		if (videoRecorder != null) {
			videoRecorder.saveRecording();
		}
	}

	private void stopTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onReset(boolean success) {
	}

	/**
	 * Called with the save result; only success moves on to upload.
	 */
	@Override
	public void onRecordingFinish(boolean success) {
		if (success) {
			upload();
		} else {
			finish();
		}
	}

	@Override
	public void recordingPaused() {

	}

	@Override
	public void recordingResumed() {

	}

	@Override
	public void showLoading(boolean isShow) {
		if (isShow) {
			AppUtils.showIosLoaderDialog(VideoRecordingActivity.this);
		} else {
			AppUtils.hideIosLikeLoader();
		}
	}

	/**
	 * Disables the tapped view and Done together for 2000 ms, then enables both again.
	 */
	private void diableForAMoment(final View view) {
		view.setEnabled(false);
		if (mDone != null) {
			mDone.setEnabled(false);
		}

		MyLogger.d("HPC_", "Button recording disabled");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setEnabled(true);
				if (mDone != null) {
					mDone.setEnabled(true);
				}

				MyLogger.d("HPC_", "Button recording enabled");
			}
		}, 2000);
	}

    public String getDurationFormat(Uri uri) {
        String time = "00:00";
		try {
		
			MediaPlayer mp = MediaPlayer.create(this, uri);
			int duration = 1;
			if (mp != null) {
				duration = mp.getDuration();
				mp.release();
			}
		
			// Splits the duration into minutes and the rest of the seconds, e.g. 65000 ms gives 1
			// and 5, which the format turns into "01:05".
			long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
			long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
			if (seconds < 10) {
				time = String.format(Locale.US, "0%d:0%d", minutes, seconds);
			} else {
				time = String.format(Locale.US, "0%d:%d", minutes, seconds);
			}
		} catch (Exception e) {
			e.printStackTrace();
            Crashlytics.logException(e);
			// On failure an error dialog is shown and "00:00" is returned, which upload treats as
			// too short.
			handleError(getString(R.string.error_recording));
		}
        return time;
	}

}
