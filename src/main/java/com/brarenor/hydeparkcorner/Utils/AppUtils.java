/*
 * Static helpers shared by the app's screens: language and locale, snack bars, toasts, alerts and
 * progress dialogs, keyboard control, image loading through Universal Image Loader, count and
 * duration formatting, files in the external "HPC Beams" folder, preparing a picked video for
 * upload, mapping posts and comments to CommentHeader, the grid/list toggle, and first-run bubble
 * tips. Three static fields keep state between calls: the current loading dialog, the current
 * loader without text, and the snack bar waiting to show. Showing a loading dialog or loader first
 * dismisses the previous one of its kind. The snack bar helpers and showAlert fall back to a Toast
 * when there is no usable activity.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.activities.UploadBeamActivity;
import com.brarenor.hydeparkcorner.event_bus.EventBus;
import com.brarenor.hydeparkcorner.fragments.HomeTimeLineFragment;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeoutException;

public class AppUtils {

    private static final String BEAMS_FOLDER = "HPC Beams";

    /**
     * Dialog from showLoadingDialog; null when none was shown or showing it failed.
     */
    private static ProgressDialog loadingDialog;
    /**
     * Kept apart from loadingDialog, so each of the two can be dismissed on its own.
     */
    private static ProgressDialog iosLoader;
    private static Snackbar waitingSnackbar;

    /**
     * Null or missing paths are ignored, and a failed delete is silent; only a success is logged.
     */
    public static void deleteFile(String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.exists() && file.delete()) {
            MyLogger.d("HPC_", "deleted " + path);
        }
    }

    public static String getLanguage(Context context) {
        String code = Utils.getDatastring("user_language", "en-US", context);
        String[] codes = context.getResources().getStringArray(R.array.languageCodes);
        // An unknown stored code gives index -1 and falls back to the first language id. The two
        // arrays must list languages in the same order.
        int index = Arrays.asList(codes).indexOf(code);
        return context.getResources().getStringArray(R.array.languageIds)[index < 0 ? 0 : index];
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String languageCode) {
        if (languageCode == null || languageCode.length() == 0) {
            return;
        }
        // "en-US" or "en_US" gives Locale("en", "US") and "fr" gives Locale("fr"); any parts after
        // the second are ignored.
        String[] parts = languageCode.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // An activity's resources can differ from the application's, so both are updated and
        // strings follow the new locale through either one.
        Resources appResources = context.getApplicationContext().getResources();
        if (appResources != resources) {
            Configuration appConfiguration = new Configuration(appResources.getConfiguration());
            appConfiguration.locale = locale;
            appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
        }
    }

    public static void showSnackBarDialog(Context context, String message) {
        // A snack bar needs the content view of a live activity. A finishing activity, a
        // non-activity context or a missing content view gets a Toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            View root = ((Activity) context).findViewById(android.R.id.content);
            if (root != null) {
                show(Snackbar.make(root, message, Snackbar.LENGTH_LONG));
                return;
            }
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showSnackBarDialogWithMargin(Context context, String message) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            View root = ((Activity) context).findViewById(android.R.id.content);
            if (root != null) {
                Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
                View snackView = snackbar.getView();
                if (snackView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackView.getLayoutParams();
                    // Raises the bar by the toolbar height; this is skipped when the bar's layout
                    // params carry no margins.
                    params.bottomMargin = Utils.getToolbarHeight(context);
                    snackView.setLayoutParams(params);
                }
                show(snackbar);
                return;
            }
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The snack bar manager holds one waiting behind another only weakly: it is kept here until it shows or goes. */
    private static void show(Snackbar snackbar) {
        waitingSnackbar = snackbar;
        // Each callback clears the field only if it still holds this bar, so an older bar showing
        // or leaving does not release a newer one.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar shown) {
                if (waitingSnackbar == shown)
                    waitingSnackbar = null;
            }

            @Override
            public void onDismissed(Snackbar gone, int event) {
                if (waitingSnackbar == gone)
                    waitingSnackbar = null;
            }
        });
        snackbar.show();
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, context.getString(R.string.loading));
    }

    public static void showLoadingDialog(Context context, String message) {
        // Dismisses any earlier dialog first, so only one is tracked; a finishing activity then
        // gets no dialog at all.
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = showProgressDialog(context, message);
    }

    public static void dismiss() {
        if (loadingDialog != null) {
            dismissProgressDialog(loadingDialog);
            loadingDialog = null;
        }
    }

    public static void showIosLoaderDialog(Context context) {
        // Same replacement rule as showLoadingDialog, but with no message and no finishing check.
        hideIosLikeLoader();
        iosLoader = showProgressDialog(context, null);
    }

    public static void hideIosLikeLoader() {
        if (iosLoader != null) {
            dismissProgressDialog(iosLoader);
            iosLoader = null;
        }
    }

    private static ProgressDialog showProgressDialog(Context context, String message) {
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            // Not cancelable, so only dismiss or hideIosLikeLoader closes it.
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            MyLogger.d("HPC_", "loading dialog not shown " + e);
            return null;
        }
    }

    private static void dismissProgressDialog(ProgressDialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // Any error while dismissing is only logged.
            MyLogger.d("HPC_", "loading dialog already gone " + e);
        }
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, null, message);
    }

    public static void showAlert(Context context, String title, String message) {
        // An AlertDialog needs an Activity, so any other context gets a Toast.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Unlike showAlert, this does not check the context, so callers must pass an Activity.
     * cancelListener runs when the dialog is cancelled without pressing OK.
     */
    public static void showAlertWithListener(Context context, String message, DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    public static void showAlertWithTwoButtonsListener(Context context, String message, String positiveText, String negativeText,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener,
                                                       DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    public static void handleException(Context context, Exception e) {
        MyLogger.e("HPC_", "request failed: " + e);
        if (context == null) {
            return;
        }
        // SocketTimeoutException and UnknownHostException are IOExceptions too. Any IOException, a
        // TimeoutException, or having no connected network gets the no-internet text; everything
        // else gets the general failure text.
        if (e instanceof IOException || e instanceof TimeoutException || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException || !isNetworkAvailable(context)) {
            showSnackBarDialog(context, context.getString(R.string.no_internet));
        } else {
            showSnackBarDialog(context, context.getString(R.string.call_fail_error));
        }
    }

    public static void openKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles the keyboard, so the effect depends on whether the keyboard is already
            // showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard shown with SHOW_FORCED, such as the one
            // openKeyboard shows.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isKeyboardOpen(View rootView) {
        if (rootView == null) {
            return false;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // Height hidden below the visible frame. A 2000 px root with a visible bottom of 1200
        // gives 800, which is over 25% (500), so the keyboard counts as open; a 100 px navigation
        // bar stays under the limit.
        int keyboardHeight = screenHeight - visible.bottom;
        // A root not yet laid out has height 0 and counts as closed.
        return screenHeight > 0 && keyboardHeight > screenHeight * 0.25;
    }

    public static void universalImageLoadTask(Context context, String url, ImageView imageView) {
        universalImageLoadTask(context, url, imageView, R.drawable.grey);
    }

    public static void universalImageLoadTask(Context context, String url, ImageView imageView, int placeholder) {
        Utils.initImageLoader(context);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // An empty URL goes in as null so the empty-URI placeholder shows, and surrounding spaces
        // are trimmed. RGB_565 uses 2 bytes per pixel instead of 4.
        ImageLoader.getInstance().displayImage(MyTextUtils.isEmpty(url) ? null : url.trim(), imageView, options);
    }

    /**
     * Loads url, falling back to fallbackUrl when url is empty or fails to load.
     */
    public static void universalImageLoadTask(final Context context, String url, final ImageView imageView, final String fallbackUrl) {
        Utils.initImageLoader(context);
        if (MyTextUtils.isEmpty(url)) {
            universalImageLoadTask(context, fallbackUrl, imageView);
            return;
        }
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.grey)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url.trim(), imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Retries once with the fallback through the overload that has no listener. The
                // equality check stops a failing fallback from retrying itself.
                if (!MyTextUtils.isEmpty(fallbackUrl) && !fallbackUrl.trim().equals(imageUri)) {
                    universalImageLoadTask(context, fallbackUrl, imageView);
                }
            }
        });
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String formatCount(Context context, String count) {
        // Truncates rather than rounds: 999 gives "999", 1999 gives "1.9K", 2000 gives "2K" and
        // 2500000 gives "2.5M"; values from one billion up use "B".
        long value = StringValueParser.parseLong(count);
        if (value < 1000) {
            return String.valueOf(value);
        }
        if (value < 1000000) {
            return trimDecimal(value / 1000.0) + "K";
        }
        if (value < 1000000000L) {
            return trimDecimal(value / 1000000.0) + "M";
        }
        return trimDecimal(value / 1000000000.0) + "B";
    }

    private static String trimDecimal(double value) {
        // Floors to one decimal place, and whole results lose the ".0". Locale.US keeps a dot as
        // the separator whatever the device locale.
        double floored = Math.floor(value * 10) / 10;
        if (floored == Math.floor(floored)) {
            return String.valueOf((long) floored);
        }
        return String.format(Locale.US, "%.1f", floored);
    }

    public static String getFirstName(String fullName) {
        return Utils.getFirstName(fullName);
    }

    public static String getTimeFromDate(Context context, String date) {
        // Converts the server date string to local time and formats the elapsed time as text
        // through DateTimeUtils.
        Date then = DateTimeUtils.getDateInLocal(context, date);
        return DateTimeUtils.getPassedTime(context, DateTimeUtils.getDateDifference(then));
    }

    public static long getMillisecondsTimeDurationVideo(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Needs "H:M:S" with optional fractional seconds: "01:02:03.5" gives 3600000 + 120000
            // + 3500 = 3723500 ms. Fewer than three parts, or parts that are not numbers, end in
            // the catch and give 0.
            String[] parts = time.trim().split(":");
            long hours = Long.parseLong(parts[0].trim());
            long minutes = Long.parseLong(parts[1].trim());
            double seconds = Double.parseDouble(parts[2].trim());
            return hours * 3600000L + minutes * 60000L + Math.round(seconds * 1000);
        } catch (Exception e) {
            MyLogger.d("HPC_", "not a duration: " + time);
            return 0;
        }
    }

    public static int getRandomNumber(int max) {
        // The result lies in 0 to max-1. Random.nextInt rejects a bound of 0 or less, so such
        // values return 0, as does 1.
        if (max <= 1) {
            return 0;
        }
        return new Random().nextInt(max);
    }

    private static File getBeamsFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), BEAMS_FOLDER);
        // A failed mkdirs is only logged and the path is still returned, so later writes into it
        // fail instead.
        if (!folder.exists() && !folder.mkdirs()) {
            MyLogger.d("HPC_", "cannot create " + folder);
        }
        return folder;
    }

    public static String getVideoStoragePath() {
        // Only builds the path from the current time: no file is created, and two calls in the
        // same millisecond give the same path.
        return new File(getBeamsFolder(), System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public static String getPhotoStoragePath() {
        return new File(getBeamsFolder(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static String getPathFromBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        // An existing file with that name is overwritten; the result is null when writing fails.
        File file = new File(getBeamsFolder(), name + ".jpg");
        return writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
    }

    public static File bitmapConvertToFile(Context context, Bitmap bitmap) {
        // bitmap must not be null, because writeJpeg catches only IOException.
        File file = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
        return writeJpeg(bitmap, file) ? file : null;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100; the stream is closed in finally whatever happens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return true;
        } catch (IOException e) {
            MyLogger.d("HPC_", "thumbnail not written " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    MyLogger.d("HPC_", "close failed " + e);
                }
            }
        }
    }

    public static void deleteRecordedFile(Context context, String timeStamp) {
        if (MyTextUtils.isEmpty(timeStamp)) {
            return;
        }
        File[] files = getBeamsFolder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Matches by prefix: timestamp "123" removes "123.mp4" and the thumbnails "1231.jpg"
            // to "1233.jpg" that startUploadingActivity writes.
            if (file.getName().startsWith(timeStamp)) {
                deleteFile(file.getAbsolutePath());
            }
        }
    }

    public static void saveBeamToGallery(final Context context, String videoUrl) {
        if (MyTextUtils.isEmpty(videoUrl)) {
            showSnackBarDialog(context, context.getString(R.string.unable_to_process_this_request_please_try_later));
            return;
        }
        // Each save gets a new time-based name, so earlier saves are kept.
        final File target = new File(getBeamsFolder(), "HPC_" + System.currentTimeMillis() + ".mp4");
        showSnackBarDialog(context, context.getString(R.string.saving_beam_to_gallery));
        Ion.with(context).load(videoUrl.trim()).write(target).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File file) {
                if (e != null || file == null) {
                    MyLogger.d("HPC_", "beam not saved " + e);
                    showSnackBarDialog(context, context.getString(R.string.unable_to_process_this_request_please_try_later));
                    return;
                }
                // Scanning makes the file appear in media apps. The scanner gets the application
                // context because the download can end after the activity is gone.
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                        new String[]{"video/mp4"}, null);
                // context may be a finished activity by now, in which case showSnackBarDialog
                // falls back to a Toast.
                showSnackBarDialog(context, context.getString(R.string.beam_saved_to_gallery));
            }
        });
    }

    public static Intent putBeamPostingModel(Intent intent, String postId, String commentId, String videoPath, String videoLength,
                                             int postType, boolean isAudio, boolean isAnonymous, String imagePath1,
                                             String imagePath2, String imagePath3, String timeStamp, String isFrom, int rotationFlag) {
        BeamPostingModel model = new BeamPostingModel();
        model.setPostId(postId);
        model.setCommentId(commentId);
        model.setVideoPath(videoPath);
        model.setVideoLength(videoLength);
        model.setPostType(postType);
        model.setAudio(isAudio);
        model.setAnonymous(isAnonymous);
        model.setImagePath1(imagePath1);
        model.setImagePath2(imagePath2);
        model.setImagePath3(imagePath3);
        model.setTimeStamp(timeStamp);
        model.setIsFrom(isFrom);
        model.setRotationFlag(rotationFlag);
        // Uses the same extra key as startUploadingActivity; the intent is returned for chaining.
        intent.putExtra("beamPostingModel", model);
        return intent;
    }

    /** The upload sends files, so the picked video is copied into the beams folder. */
    public static void startUploadingActivity(Context context, Uri videoUri, String isFrom) {
        String timeStamp = DateTimeUtils.getTimeStampForBeamUpload();
        File video = new File(getBeamsFolder(), timeStamp + ".mp4");
        try {
            InputStream in = context.getContentResolver().openInputStream(videoUri);
            OutputStream out = new FileOutputStream(video);
            // Copies in 8 KB chunks. A null stream from the resolver ends in the RuntimeException
            // branch.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException | RuntimeException e) {
            MyLogger.d("HPC_", "picked video not read " + e);
            showSnackBarDialog(context, context.getString(R.string.unable_to_process_this_request_please_try_later));
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Metadata is read from the local copy, not from the picked Uri.
            retriever.setDataSource(context, Uri.fromFile(video));
        } catch (RuntimeException e) {
            MyLogger.d("HPC_", "picked video not read " + e);
            showSnackBarDialog(context, context.getString(R.string.unable_to_process_this_request_please_try_later));
            try {
                retriever.release();
            } catch (IOException ex) {
                MyLogger.d("HPC_", "retriever not released " + ex);
            }
            return;
        }
        // The duration comes in milliseconds and is truncated to whole seconds.
        long seconds = StringValueParser.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        BeamPostingModel model = new BeamPostingModel();
        // Frame times are given in microseconds at a quarter, half and three quarters of the clip,
        // so 40 s gives 10, 20 and 30 s, each snapped to the previous key frame. A clip under a
        // second gives 0, so all three frames come from its start. A null frame leaves that image
        // path null.
        model.setImagePath1(getPathFromBitmap(retriever.getFrameAtTime(seconds * 250000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC), timeStamp + "1"));
        model.setImagePath2(getPathFromBitmap(retriever.getFrameAtTime(seconds * 500000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC), timeStamp + "2"));
        model.setImagePath3(getPathFromBitmap(retriever.getFrameAtTime(seconds * 750000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC), timeStamp + "3"));
        try {
            retriever.release();
        } catch (IOException e) {
            MyLogger.d("HPC_", "retriever not released " + e);
        }
        model.setVideoPath(video.getAbsolutePath());
        // Minutes and seconds: 125 s gives "02:05".
        model.setVideoLength(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        model.setPostType(Constants.BeamPostType.POST.getValue());
        model.setPostId("0");
        model.setCommentId("0");
        model.setIsFrom(isFrom);
        model.setTimeStamp(timeStamp);
        Intent intent = new Intent(context, UploadBeamActivity.class);
        intent.putExtra("beamPostingModel", model);
        context.startActivity(intent);
    }

    /**
     * Counts over a rolling 24 hours from now, not the calendar day. Only anonymous posts in the
     * cached corner data count, and with no corner data loaded the answer is always true.
     */
    public static boolean canMakeMoreAnonymous(Context context) {
        HomeScreenResponseData myCorner = MainStorageUtil.getInstance().getMyCornerData();
        if (myCorner == null || myCorner.getHomepost() == null) {
            return true;
        }
        long now = System.currentTimeMillis();
        int anonymousToday = 0;
        for (BeamResponseObject beam : myCorner.getHomepost()) {
            if (beam != null && Utils.toBoolean(beam.getIs_anonymous())) {
                Date uploaded = DateTimeUtils.getDateInLocal(context, beam.getUploadedDate());
                // 24 × 60 × 60 × 1000 = 86400000 ms.
                if (now - uploaded.getTime() < 24L * 60 * 60 * 1000) {
                    anonymousToday++;
                }
            }
        }
        return anonymousToday < Constants.MAX_ANONYMOUS_BEAMS_PER_DAY;
    }

    public static CommentHeader getCommentHeaderFromPost(BeamResponseObject beam) {
        if (beam == null) {
            return null;
        }
        CommentHeader header = new CommentHeader();
        header.setPostid(beam.getPostid());
        // For a post, the comment id equals the post id, and "-1" as parent marks the top of a
        // thread. The thumbnail fills both the video thumbnail and the image, and status also
        // becomes the caption.
        header.setCommentId(beam.getPostid());
        header.setParentCommentId("-1");
        header.setUser_id(beam.getUser_id());
        header.setUsername(beam.getFullName());
        header.setProfileurl(beam.getProfileurl());
        header.setIs_anonymous(beam.getIs_anonymous());
        header.setIs_celeb(beam.getIs_celeb());
        header.setVideourl(beam.getVideourl());
        header.setM3u8Url(beam.getM3u8Videourl());
        header.setVideothumnail(beam.getThumbnail());
        header.setVideThumbnailGif(beam.getGifThumbnail());
        header.setImageurl(beam.getThumbnail());
        header.setCoverPhoto(beam.getCoverPhoto());
        header.setStatus(beam.getStatus());
        header.setCaption(beam.getStatus());
        header.setLikes(beam.getLikes());
        header.setIslike(beam.getIslike());
        header.setCommentsCount(beam.getComments());
        header.setSeen(beam.getSeen());
        header.setmute(beam.getMute());
        header.setReply_count(beam.getReply_count());
        header.setPrivacy(beam.getPrivacy());
        header.setVideo_length(beam.getVideo_length());
        header.setUploadedDate(beam.getUploadedDate());
        header.setCurrentDateTime(beam.getCurrentDateTime());
        header.setTimestamp(beam.getTimestamp());
        header.setPostLikeUsers(beam.getPostLikeUsers());
        header.setBeamShareUrl(beam.getBeamShareUrl());
        header.setDeepLink(beam.getDeepLink());
        header.setBeamType(String.valueOf(beam.getBeamType()));
        header.setBeamData(beam.getOriginalBeamData());
        header.setParentBeamName(beam.getParentBeamName());
        return header;
    }

    /**
     * Header for a comment: postId comes from the argument, while the comment's own post id
     * becomes both the comment id and the parent id. Cover photo, privacy and beam fields stay
     * unset.
     */
    public static CommentHeader getCommentHeaderFromPost(CommentModelClass comment, String postId) {
        if (comment == null) {
            return null;
        }
        CommentHeader header = new CommentHeader();
        header.setPostid(postId);
        header.setCommentId(comment.getPostid());
        header.setParentCommentId(comment.getPostid());
        header.setUser_id(comment.getUser_id());
        header.setUsername(comment.getUsername());
        header.setProfileurl(comment.getProfileurl());
        header.setIs_anonymous(comment.getIs_anonymous());
        header.setIs_celeb(comment.getIs_celeb());
        header.setVideourl(comment.getVideourl());
        header.setM3u8Url(comment.getM3u8Url());
        header.setVideothumnail(comment.getVideothumnail());
        header.setVideThumbnailGif(comment.getVideThumbnailGif());
        header.setImageurl(comment.getImageurl());
        header.setStatus(comment.getStatus());
        header.setCaption(comment.getStatus());
        header.setLikes(comment.getLikes());
        header.setIslike(comment.getIslike());
        header.setCommentsCount(comment.getComments());
        header.setSeen(comment.getSeen());
        header.setmute(comment.getMute());
        header.setReply_count(comment.getReply_count());
        header.setVideo_length(comment.getVideo_length());
        header.setUploadedDate(comment.getUploadedDate());
        header.setCurrentDateTime(comment.getCurrentDateTime());
        header.setTimestamp(comment.getTimeStamp());
        header.setPostLikeUsers(comment.getPostLikeUsers());
        header.setBeamShareUrl(comment.getBeamShareUrl());
        header.setDeepLink(comment.getDeepLink());
        header.setCanMute(comment.getCanMute());
        return header;
    }

    public static BeamResponseObject getBeamResponseObjectFromJSON(JSONObject jsonObject) {
        // Converts the object to a string so Gson maps fields by BeamResponseObject's names;
        // jsonObject must not be null.
        return new Gson().fromJson(jsonObject.toString(), BeamResponseObject.class);
    }

    public static CommentHeader getCommentHeaderFromJSON(JSONObject jsonObject) {
        return getCommentHeaderFromPost(getBeamResponseObjectFromJSON(jsonObject));
    }

    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar) {
        // Must run first, because getSupportActionBar stays null until an action bar is set.
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public static void setupViewTypeButton(final Context context, View container) {
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup panel = (ViewGroup) container;
        // Finds the button by its tag, so repeated calls reuse one button instead of adding
        // another.
        ImageView button = (ImageView) panel.findViewWithTag(Config.LAYOUT_VIEW_TYPE);
        if (button == null) {
            button = new ImageView(context);
            button.setTag(Config.LAYOUT_VIEW_TYPE);
            // 8 dp in pixels: a density of 2.0 gives 16 px.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            button.setPadding(padding, padding, padding, padding);
            panel.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final ImageView viewTypeButton = button;
        showViewTypeIcon(context, viewTypeButton);
        viewTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between grid and list, then stores the choice before repainting the icon
                // and telling listeners.
                int newType = Config.getLayoutViewType(context) == Config.LAYOUT_GRID ? Config.LAYOUT_LIST : Config.LAYOUT_GRID;
                Utils.saveDataint(Config.LAYOUT_VIEW_TYPE, newType, context);
                showViewTypeIcon(context, viewTypeButton);
                // Iterates over a copy, so listeners may register or unregister during the
                // callback without a ConcurrentModificationException.
                for (CommonCallbackListener listener : new ArrayList<>(EventBus.listTypeChangeListeners)) {
                    listener.onSwitchListViewType();
                }
            }
        });
    }

    private static void showViewTypeIcon(Context context, ImageView button) {
        // The icon shows the layout a tap switches to, so grid mode shows the list icon.
        if (Config.getLayoutViewType(context) == Config.LAYOUT_GRID) {
            button.setImageResource(android.R.drawable.ic_menu_sort_by_size);
            button.setContentDescription("list");
        } else {
            button.setImageResource(android.R.drawable.ic_dialog_dialer);
            button.setContentDescription("grid");
        }
    }

    public static void sendSMS(Activity activity, String phoneNumber, String message) {
        // smsto: opens a messaging app with the number and text filled in. If the activity cannot
        // start, for instance when no app handles it, the error bar shows instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            showSnackBarDialog(activity, activity.getString(R.string.unable_to_process_this_request_please_try_later));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // False when there is no connectivity service or no active, connected network.
        return info != null && info.isConnected();
    }

    public static BubbleShowCaseBuilder getBubbleShowCase(final Context context, final String navigationId, String description, View targetView,
                                                          BubbleShowCase.ArrowPosition arrowPosition, BubbleShowCase.HighlightMode highlightMode,
                                                          final HomeTimeLineFragment.BubbleCallback callback) {
        // Returns null when no bubble should show: a non-activity context, no target, an empty id,
        // or an id already marked seen.
        if (!(context instanceof Activity) || targetView == null || MyTextUtils.isEmpty(navigationId)) {
            return null;
        }
        if (Utils.getDataBoolean(navigationId, false, context)) {
            return null;
        }
        final BubbleShowCaseBuilder builder = new BubbleShowCaseBuilder((Activity) context)
                .description(description)
                .targetView(targetView)
                .arrowPosition(arrowPosition)
                .highlightMode(highlightMode);
        // Queued before being returned; the caller shows it, and the listener below removes it
        // again.
        NavigationBubbleUtility.getInstance().addToQueue(builder);
        // Every interaction, whether a tap on the target, the bubble, the close icon or the dimmed
        // background, counts as dismissal.
        builder.listener(new BubbleShowCaseListener() {
            @Override
            public void onTargetClick(BubbleShowCase bubbleShowCase) {
                bubbleDismissed(context, navigationId, builder, callback);
            }

            @Override
            public void onCloseActionImageClick(BubbleShowCase bubbleShowCase) {
                bubbleDismissed(context, navigationId, builder, callback);
            }

            @Override
            public void onBackgroundDimClick(BubbleShowCase bubbleShowCase) {
                bubbleDismissed(context, navigationId, builder, callback);
            }

            @Override
            public void onBubbleClick(BubbleShowCase bubbleShowCase) {
                bubbleDismissed(context, navigationId, builder, callback);
            }
        });
        return builder;
    }

    private static void bubbleDismissed(Context context, String navigationId, BubbleShowCaseBuilder builder,
                                        HomeTimeLineFragment.BubbleCallback callback) {
        // Marks the tip seen under navigationId, so getBubbleShowCase never returns it again. The
        // callback runs only when removeFromQueue reports true.
        Utils.saveDataBoolean(navigationId, true, context);
        if (NavigationBubbleUtility.getInstance().removeFromQueue(builder) && callback != null) {
            callback.callback();
        }
    }
}
