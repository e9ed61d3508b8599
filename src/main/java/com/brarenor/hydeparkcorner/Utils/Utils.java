/*
 * Gathers static helpers used across the app: typed access to the default shared preferences, and
 * intents that open the player, topic, friend-picker, chat and share screens. It also has
 * confirm-then-call flows for reporting, blocking and muting, plus text, view and device helpers.
 * The server calls here all go through callServerAction. It sends the method, the session token,
 * the caller's key/value pairs and the language, and keeps the loading dialog up while the request
 * runs. It then routes the reply to a ServerAction, to logout on an expired session, or to a
 * snackbar. The session token and user id kept in preferences are read by those calls and cleared
 * by logout; showDialogs and dissmissdialog share one static progressBar.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brarenor.hydeparkcorner.Listeners.OperationCompleteListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.LoginActivity;
import com.brarenor.hydeparkcorner.activities.MyFriendsTabActivity;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.TopicBeamsActivity;
import com.brarenor.hydeparkcorner.activities.VideoRecordingActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.HashTags;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.brarenor.hydeparkcorner.modelClasses.ads;
import com.brarenor.hydeparkcorner.service.BackgroundUploadingServiceManager;
import com.brarenor.hydeparkcorner.views.PlayerActivity;
import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

public class Utils {

    /**
     * 10 MiB in bytes; isNeedToCompress flags only files strictly larger than this.
     */
    public static final long COMPRESS_SIZE_LIMIT = 10 * 1024 * 1024;

    /**
     * manageCharLength keeps one character fewer than this and appends an ellipsis, so shortened
     * names end up exactly this long.
     */
    private static final int MAX_STORY_NAME_LENGTH = 10;

    /**
     * Holds the bar given to showDialogs until dissmissdialog hides it. There is only one slot, so
     * a second showDialogs call replaces the reference to the first bar without hiding it.
     */
    private static ProgressBar progressBar;

    /**
     * The get/save pairs below share the default preferences file. Saves use apply, so the new
     * value is visible in memory at once while the disk write happens in the background.
     */
    public static String getDatastring(String key, String defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveDataString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getDataBoolean(String key, boolean defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveDataBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getDataint(String key, int defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void saveDataint(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Accepts "1" or "true" in any case, ignoring surrounding whitespace; null and any other text
     * give false.
     */
    public static boolean toBoolean(String flag) {
        return flag != null && (flag.trim().equals("1") || flag.trim().equalsIgnoreCase("true"));
    }

    public static boolean toBoolean(int flag) {
        return flag == 1;
    }

    /**
     * Gives the "1"/"0" form that toBoolean(String) reads back as true/false.
     */
    public static String toInt(boolean flag) {
        return flag ? "1" : "0";
    }

    public static boolean isNeedToCompress(String videoPath) {
        // File.length returns 0 for a missing path, so a missing file is never flagged.
        return videoPath != null && new File(videoPath).length() > COMPRESS_SIZE_LIMIT;
    }

    public static String toString(String[] values) {
        return Arrays.toString(values);
    }

    public static Class<?> getLoginActivity() {
        return LoginActivity.class;
    }

    /** Once, though several calls get the session-expired answer. */
    public static void logout(Context context) {
        // An empty token means logout has already run, so later session-expired replies return
        // here without opening LoginActivity again.
        if (getDatastring("sessiontoken", "", context).equals(""))
            return;
        // Clearing the token is what makes the check above stop repeats; the following keys drop
        // the cached identity of the signed-in user.
        saveDataString("sessiontoken", "", context);
        saveDataString("id", "", context);
        saveDataString("full_name", "", context);
        saveDataString("profilepic", "", context);
        saveDataBoolean("is_celeb", false, context);
        MainStorageUtil.clear();
        Intent intent = new Intent(context, getLoginActivity());
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the
        // existing back stack so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static Class<?> getVideoRecorderHostActivity() {
        return VideoRecordingActivity.class;
    }

    public static Class<?> getFriendsHostingActivity(int type) {
        // The type is only logged; every type opens MyFriendsTabActivity.
        MyLogger.d("HPC_", "friends hosting screen for " + type);
        return MyFriendsTabActivity.class;
    }

    public static void playBeam(Context context, CommentHeader commentHeader) {
        Intent intent = getPlayableIntent(context, commentHeader);
        // getPlayableIntent returns null for a missing header or video URL; a snackbar is shown
        // instead of starting anything.
        if (intent == null) {
            AppUtils.showSnackBarDialog(context, context.getString(R.string.unable_to_process_this_file));
            return;
        }
        context.startActivity(intent);
    }

    public static void playBeam(Context context, CommentHeader commentHeader, String isFrom) {
        Intent intent = getPlayableIntent(context, commentHeader);
        if (intent == null) {
            AppUtils.showSnackBarDialog(context, context.getString(R.string.unable_to_process_this_file));
            return;
        }
        // Same flow as the two-argument overload, with is_from added so the player can tell where
        // it was opened from.
        intent.putExtra("is_from", isFrom);
        context.startActivity(intent);
    }

    public static Intent getPlayableIntent(Context context, CommentHeader header) {
        if (header == null || TextUtils.isEmpty(header.getVideourl())) {
            MyLogger.d("HPC_", "no url to play");
            return null;
        }
        String beamType;
        String methodName;
        String postId;
        // A null or "-1" parent comment id means a top-level post, which is reported with the
        // post-seen method and the post id. Otherwise the beam is a comment, reported with the
        // comment-seen method and the parent comment id.
        if (header.getParentCommentId() == null || header.getParentCommentId().equals("-1")) {
            beamType = "post_type_post";
            methodName = WebConstants.SERVER_API_POST_SEEN;
            postId = header.getPostid();
        } else {
            beamType = "post_type_comment";
            methodName = WebConstants.SERVER_API_COMMENT_SEEN;
            postId = header.getParentCommentId();
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        // Anonymous beams show the localized anonymous label as the name, while
        // key_actual_user_name below still carries the real username.
        if (toBoolean(header.getIs_anonymous())) {
            intent.putExtra("name", context.getString(R.string.anonymous_small));
        } else {
            intent.putExtra("name", header.getUsername());
        }
        intent.setData(Uri.parse(header.getVideourl()));
        intent.putExtra("videourl", header.getVideourl());
        intent.putExtra("m3u8_url", header.getM3u8Url());
        intent.putExtra("thumb", header.getImageurl());
        intent.putExtra("title", header.getStatus());
        intent.putExtra("type", beamType);
        intent.putExtra("mathodname", methodName);
        intent.putExtra("postid", postId);
        intent.putExtra("coment", header.getCommentsCount());
        intent.putExtra("like", header.getLikes());
        intent.putExtra("islike", header.getIslike());
        intent.putExtra("caption", header.getStatus());
        intent.putExtra("commentHeader", header);
        intent.putExtra("mute", header.getMute());
        intent.putExtra("is_celeb", header.getIs_celeb());
        intent.putExtra("user_id", header.getUser_id());
        intent.putExtra("videoThunmb", header.getVideothumnail());
        intent.putExtra("timeStamp", header.getTimestamp());
        intent.putExtra("key_beam_type", header.getBeamType());
        intent.putExtra("key_actual_user_name", header.getUsername());
        String m3u8Url = header.getM3u8Url();
        // The player gets a one-entry list that prefers the m3u8 URL when present and falls back
        // to the plain video URL; extension_list is a matching one-element array whose entry is
        // null.
        String[] urlList = new String[]{!TextUtils.isEmpty(m3u8Url) ? m3u8Url : header.getVideourl()};
        intent.putExtra("uri_list", urlList)
                .putExtra("extension_list", new String[1])
                .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
        // The age label is the server's current time minus the upload time, both parsed as UTC, so
        // the device clock plays no part unless a date fails to parse and falls back to now.
        intent.putExtra("beamUploadedTime", DateTimeUtils.getDateDifference(context, header.getUploadedDate(), header.getCurrentDateTime()));
        return intent;
    }

    public static void exploreHashTags(Context context, HashTags hashTags) {
        Intent intent = new Intent(context, TopicBeamsActivity.class);
        intent.putExtra("topicid", hashTags.getId());
        intent.putExtra("topicName", hashTags.getName());
        context.startActivity(intent);
    }

    public static void postOnFriendCorner(Context context, String postId, String isComment) {
        // postOnFriendCorner and this inboxToFriend overload differ only in the request code that
        // FollowingUsersActivity receives.
        pickFriendForBeam(context, Constants.FriendSelectionRequestCode.POST, postId, isComment);
    }

    public static void inboxToFriend(Context context, String postId, String isComment) {
        pickFriendForBeam(context, Constants.FriendSelectionRequestCode.INBOX, postId, isComment);
    }

    private static void pickFriendForBeam(Context context, Constants.FriendSelectionRequestCode requestCode, String postId, String isComment) {
        Intent intent = new Intent(context, FollowingUsersActivity.class);
        intent.putExtra(Constants.FOLLOWING_USER_REQUEST_CODE, requestCode.getValue());
        intent.putExtra("post_id", postId);
        intent.putExtra("is_comment", isComment);
        // The signed-in user's id from preferences, or "0" when none is stored.
        intent.putExtra("id", getDatastring("id", "0", context));
        context.startActivity(intent);
    }

    /**
     * This overload carries a whole BeamPostingModel instead of a post id and asks the picker to
     * list only friends.
     */
    public static void inboxToFriend(Context context, BeamPostingModel beamPostingModel) {
        Intent intent = new Intent(context, FollowingUsersActivity.class);
        intent.putExtra(Constants.FOLLOWING_USER_REQUEST_CODE, Constants.FriendSelectionRequestCode.INBOX.getValue());
        intent.putExtra("beamPostingModel", beamPostingModel);
        intent.putExtra("id", getDatastring("id", "0", context));
        intent.putExtra("onlyFriends", true);
        intent.putExtra("goTo", "goToMyCorner");
        context.startActivity(intent);
    }

    /**
     * Skips the picker and opens the chat with an already chosen friend, marked with is_friend 1.
     */
    public static void inboxToFriend(Context context, BeamPostingModel beamPostingModel, String friendId, String friendName, String goTo) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(Constants.CHAT_FRIEND_ID, friendId);
        intent.putExtra(Constants.CHAT_FRIEND_NAME, friendName);
        intent.putExtra("is_friend", 1);
        intent.putExtra("beamPostingModel", beamPostingModel);
        intent.putExtra("goTo", goTo);
        context.startActivity(intent);
    }

    public static void selectVideoIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picked video comes back to the activity's onActivityResult with request code 3.
        activity.startActivityForResult(intent, 3);
    }

    public static void beamShare(Context context, String beamShareUrl) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, beamShareUrl);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }

    /**
     * alreadyDoneCounts is false, so only a plain success shows the snackbar and then runs
     * onSuccess; any other reply reaches only showServerMessage, logout or the exception handler.
     */
    public static void executeShareBeamOnCorner(final Context context, String postId, String isComment, String friendId, final Callable<?> onSuccess) {
        callServerAction(context, WebConstants.SERVER_API_SHARE_BEAM_ON_FRIENDS_CORNER, false, new ServerAction() {
            @Override
            protected void onDone(JSONObject answer) throws Exception {
                AppUtils.showSnackBarDialog(context, context.getString(R.string.beam_posted_to_corner));
                onSuccess.call();
            }
        }, WebConstants.SERVER_KEY_POST_ID, postId, WebConstants.IS_COMMENT, isComment, WebConstants.SERVER_KEY_FRIEND_ID, friendId);
    }

    /**
     * onDeleted runs only on a success reply; failures surface only as a snackbar or through the
     * exception handler, and an already-done reply counts as a failure.
     */
    public static void deletePost(final Context context, String postId, final Callable<?> onDeleted) {
        callServerAction(context, WebConstants.SERVER_API_DELETE_POST, false, new ServerAction() {
            @Override
            protected void onDone(JSONObject answer) throws Exception {
                onDeleted.call();
            }
        }, WebConstants.SERVER_KEY_POST_ID, postId);
    }

    public static void deleteComment(final Context context, String commentId, final Callable<?> onDeleted) {
        callServerAction(context, WebConstants.SERVER_API_DELETE_COMMENT, false, new ServerAction() {
            @Override
            protected void onDone(JSONObject answer) throws Exception {
                onDeleted.call();
            }
        }, WebConstants.SERVER_KEY_COMMENT_ID, commentId);
    }

    /**
     * Nothing is sent unless the user confirms; No just closes the dialog.
     */
    public static void showConfirmationToReportBeam(final Context context, final String postId) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.report_beam)
                .setMessage(R.string.report_beam_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportBeam(context, postId);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private static void reportBeam(final Context context, String postId) {
        // alreadyDoneCounts is true, so a beam that was already reported still shows the reported
        // snackbar. The reason sent is the localized report_beam string.
        callServerAction(context, WebConstants.SERVER_API_REPORT_BEAM, true, new ServerAction() {
            @Override
            protected void onDone(JSONObject answer) {
                AppUtils.showSnackBarDialog(context, context.getString(R.string.beam_reported));
            }
        }, WebConstants.SERVER_KEY_POST_ID, postId, WebConstants.SERVER_KEY_REPORT_REASON, context.getString(R.string.report_beam));
    }

    public static void showConfirmationToBlockUser(final Context context, final String userId, String userName, final OperationCompleteListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.block_user)
                .setMessage(context.getString(R.string.block_user_confirmation, userName))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blockUser(context, userId, listener);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private static void blockUser(final Context context, final String userId, final OperationCompleteListener listener) {
        // onFinished reports the outcome to the listener after each reply or error, including
        // network failures, so the caller learns the result even when the block did not happen.
        callServerAction(context, WebConstants.SERVER_API_BLOCK_USER, true, new ServerAction() {
            @Override
            protected void onDone(JSONObject answer) {
                AppUtils.showSnackBarDialog(context, context.getString(R.string.user_blocked));
            }

            @Override
            protected void onFinished(boolean done) {
                if (listener != null) {
                    listener.onUserBlockedResponse(done, userId);
                }
            }
        }, WebConstants.SERVER_KEY_BLOCKED_USER_ID, userId);
    }

    public static void showConfirmationToMuteBeam(final Context context, final String postId, final Callable<?> onMuted) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.mute_beam)
                .setMessage(R.string.mute_beam_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        muteBeam(context, postId, onMuted);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private static void muteBeam(final Context context, String postId, final Callable<?> onMuted) {
        // The post id is sent under the comment-id key with the mute flag "1"; with
        // alreadyDoneCounts true, an already-muted beam also runs onMuted.
        callServerAction(context, WebConstants.SERVER_API_MUTE_COMMENT, true, new ServerAction() {
            @Override
            protected void onDone(JSONObject answer) throws Exception {
                onMuted.call();
            }
        }, WebConstants.SERVER_KEY_COMMENT_ID, postId, WebConstants.SERVER_KEY_MUTE, "1");
    }

    /**
     * onDone gets the parsed reply only when the call counts as done and may throw; onFinished
     * runs after every completion with that same done flag.
     */
    public abstract static class ServerAction {
        protected abstract void onDone(JSONObject answer) throws Exception;

        protected void onFinished(boolean done) {
        }
    }

    /**
     * keysAndValues is read as alternating key, value pairs, and an odd count throws
     * ArrayIndexOutOfBoundsException while the request is built. The loading dialog is shown
     * before the request and dismissed first thing in the callback.
     */
    public static void callServerAction(final Context context, final String method, final boolean alreadyDoneCounts,
                                         final ServerAction action, String... keysAndValues) {
        AppUtils.showLoadingDialog(context);
        // The timeout is 100000 ms. Method and session token are set first, then the caller's
        // pairs, then the language.
        Builders.Any.U request = Config.buildIon(context).setTimeout(100000)
                .setBodyParameter(WebConstants.PARAM_METHOD, method)
                .setBodyParameter(WebConstants.PARAM_SESSION_TOKEN, getDatastring("sessiontoken", "", context));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.setBodyParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        request.setBodyParameter(WebConstants.LANGUAGE, AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        AppUtils.dismiss();
                        MyLogger.d("HPC_", method + " result " + result);
                        // Stays false for network errors, unparsable replies and non-success
                        // codes, which is what onFinished receives in those cases.
                        boolean done = false;
                        if (e != null) {
                            AppUtils.handleException(context, e);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int success = jsonObject.optInt(WebConstants.SERVER_KEY_SUCCESS);
                                // For example, if success equals
                                // SERVER_RESPONSE_CODE_ALREADY_DONE, done is true when
                                // alreadyDoneCounts is true. When it is false, the same code goes
                                // to showServerMessage, unless it also equals the session-expired
                                // code.
                                done = success == WebConstants.SERVER_RESPONSE_CODE_SUCCESS
                                        || alreadyDoneCounts && success == WebConstants.SERVER_RESPONSE_CODE_ALREADY_DONE;
                                if (done) {
                                    // An exception thrown by onDone, or a body that is not JSON,
                                    // goes to handleException; done keeps its value, so onFinished
                                    // can still receive true after onDone threw.
                                    action.onDone(jsonObject);
                                } else if (success == WebConstants.SERVER_RESPONSE_CODE_SESSION_EXPIRED) {
                                    // An expired session logs out without showing a message;
                                    // logout itself ignores repeats.
                                    logout(context);
                                } else {
                                    showServerMessage(context, jsonObject);
                                }
                            } catch (Exception exp) {
                                AppUtils.handleException(context, exp);
                            }
                        }
                        // Runs for every completion, after the dialog is dismissed and the reply
                        // has been handled.
                        action.onFinished(done);
                    }
                });
    }

    private static void showServerMessage(Context context, JSONObject answer) {
        // Uses the generic call-failure text when the reply has no message.
        String message = answer.optString(WebConstants.SERVER_KEY_MESSAGE);
        if (MyTextUtils.isEmpty(message)) {
            message = context.getString(R.string.call_fail_error);
        }
        AppUtils.showSnackBarDialog(context, message);
    }

    public static void startBackgroundUploadingService(Context context) {
        context.startService(new Intent(context, BackgroundUploadingServiceManager.class));
    }

    public static void stopBackgroundUploadingService(Context context) {
        context.stopService(new Intent(context, BackgroundUploadingServiceManager.class));
    }

    /**
     * Returns the new value, capped at 100, only when it moves forward; -1 tells the caller there
     * is nothing to update. For example, (40, 120) gives 100 and (40, 40) gives -1.
     */
    public static int calculateProgress(int currentProgress, int newProgress) {
        if (newProgress > currentProgress) {
            return Math.min(newProgress, 100);
        }
        return -1;
    }

    public static boolean haveInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Keeps, in order, only the permissions not yet granted; an empty array means nothing needs
     * requesting.
     */
    public static String[] getRequiredPermissionsList(Activity activity, String[] permissions) {
        ArrayList<String> required = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                required.add(permission);
            }
        }
        return required.toArray(new String[required.size()]);
    }

    /**
     * Tries the SIM country first, then the network country (skipped on CDMA phones), then the
     * default locale. A telephony value is accepted only when it is exactly two letters, and it is
     * lowercased with Locale.US.
     */
    public static String getUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) {
                    return simCountry.toLowerCase(Locale.US);
                }
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        return networkCountry.toLowerCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            // Any telephony exception falls through to the locale country, which can itself be
            // empty.
            MyLogger.d("HPC_", "no country from telephony " + e);
        }
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }

    /**
     * Failures are only logged, and a device with no default notification ringtone plays nothing.
     */
    public static void playNotificationSound(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            MyLogger.d("HPC_", "notification sound failed " + e);
        }
    }

    public static Uri getImageUri(Context context, Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "HPC_" + System.currentTimeMillis(), null);
        // insertImage returns null when it cannot store the bitmap. The fallback inserts a row
        // with only the JPEG MIME type set and returns its URI, which can itself be null.
        if (path == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return Uri.parse(path);
    }

    public static void logEventInCrashlytics(String event) {
        Crashlytics.log(event);
    }

    public static void initImageLoader(Context context) {
        // Initializes only once, with the application context so no activity is held by the
        // loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Cannot be cancelled, so the user must press OK, which runs the listener; a null listener
     * just closes the dialog.
     */
    public static void showAlertBoxWithListener(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void showLoadingDialog(Context context) {
        AppUtils.showLoadingDialog(context);
    }

    public static void showDialogs(Context context, ProgressBar bar) {
        // Remembered so dissmissdialog can hide this exact bar later.
        progressBar = bar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides and forgets the remembered bar, then also dismisses the shared loading dialog, so one
     * call closes whichever of the two is showing.
     */
    public static void dissmissdialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
        AppUtils.dismiss();
    }

    public static void hideKeyboard2(Context context) {
        // Hiding the keyboard needs an Activity, so any other context is ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        AppUtils.hideKeyboard((Activity) context);
    }

    public static int getToolbarHeight(Context context) {
        TypedValue value = new TypedValue();
        // Converts the theme's actionBarSize into pixels for the current display, or gives 0 when
        // the theme does not define it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getColor(Context context, int attr) {
        // Reads one color attribute from the current theme, defaulting to 0 when unset; the
        // TypedArray is recycled because the platform pools them.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    /**
     * Detaches drawables recursively: each background's callback, each ImageView's drawable, then
     * the children. AdapterView is not descended into because its removeAllViews throws
     * UnsupportedOperationException.
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    /**
     * Pairs each of up to three ad views with the ad at the same index. A null view is skipped,
     * and a missing list or ad leaves image null. Only ImageViews load the picture, but every
     * non-null view gets a click handler that passes that image, possibly null, to
     * Dialogs.showLargeImage.
     */
    public static void setListenersOnAds(final Activity activity, View adView1, View adView2, View adView3, ArrayList<ads> adsList) {
        View[] adViews = new View[]{adView1, adView2, adView3};
        for (int i = 0; i < adViews.length; i++) {
            View adView = adViews[i];
            if (adView == null) {
                continue;
            }
            final String image = adsList != null && i < adsList.size() && adsList.get(i) != null ? adsList.get(i).getImage() : null;
            if (adView instanceof ImageView && !MyTextUtils.isEmpty(image)) {
                AppUtils.universalImageLoadTask(activity, image, (ImageView) adView);
            }
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showLargeImage(activity, image);
                }
            });
        }
    }

    public static boolean isEmailValid(String email) {
        // Surrounding whitespace is trimmed before matching, and null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static String getSharedByString(Context context, String originalOwnerName, String sharerName) {
        // The format string receives the sharer first and the original owner second.
        return context.getString(R.string.shared_beam_of, sharerName, originalOwnerName);
    }

    /**
     * Returns the text before the first space after trimming; for example, " A B " gives "A", a
     * single word comes back whole, and null gives "".
     */
    public static String getFirstName(String fullName) {
        if (fullName == null) {
            return "";
        }
        String name = fullName.trim();
        int space = name.indexOf(' ');
        return space > 0 ? name.substring(0, space) : name;
    }

    /**
     * With the limit of 10, a 12-character name keeps its first 9 characters plus one ellipsis
     * character, 10 in all; names of 10 characters or fewer pass through unchanged.
     */
    public static String manageCharLength(String name) {
        if (name == null) {
            return "";
        }
        if (name.length() > MAX_STORY_NAME_LENGTH) {
            return name.substring(0, MAX_STORY_NAME_LENGTH - 1) + "\u2026";
        }
        return name;
    }

    /** The server keeps emoji as Java escapes (\\uXXXX). */
    public static String decodeSmilies(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, 4)) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    public static String encodeSmilies(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0xFF) {
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isHex(String text, int start, int count) {
        // Returns false when fewer than count characters remain, so decodeSmilies never reads past
        // the end of the text.
        if (start + count > text.length()) {
            return false;
        }
        for (int i = start; i < start + count; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    public static FriendModel toFriedObject(UserProfile userProfile, String userId) {
        FriendModel friendModel = new FriendModel();
        // Id and userId both get the given userId; with a null profile only these two are filled
        // in.
        friendModel.setId(userId);
        friendModel.setUserId(userId);
        if (userProfile != null) {
            friendModel.setUsername(userProfile.getFullName());
            friendModel.setProfilepic(userProfile.getProfileurl());
            friendModel.setIs_celeb(userProfile.getIsCelebrity());
        }
        return friendModel;
    }

    /**
     * Keeps friends whose status equals FRIEND ignoring case; a null input gives an empty list
     * rather than null.
     */
    public static ArrayList<FriendModel> filterForChatableFriends(ArrayList<FriendModel> friends) {
        ArrayList<FriendModel> chatable = new ArrayList<>();
        if (friends == null) {
            return chatable;
        }
        for (FriendModel friend : friends) {
            if ("FRIEND".equalsIgnoreCase(friend.getStatus())) {
                chatable.add(friend);
            }
        }
        return chatable;
    }

    /**
     * Calls the same MainStorageUtil.clear that logout performs, without touching preferences.
     */
    public static void clearMainStorageForLanguageChange() {
        MainStorageUtil.clear();
    }
}
