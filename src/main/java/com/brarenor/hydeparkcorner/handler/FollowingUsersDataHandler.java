/*
 * Loads paged user lists from the server: incoming friend requests, sent requests, friends, and a
 * user's followers or followings. The first three share loadUsers, where only the API method name
 * changes. loadUsers decodes the reply through ServerAnswer and passes the model to the abstract
 * onLoadCompleted, so the handler instance the caller supplies is also the result sink. The
 * followers/following path parses with Gson directly and reports errors separately through
 * FollowersLoadListener. Every request carries the stored session token, the user id, the page
 * number and the app language.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.FollowersLoadListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Abstract, so callers subclass it to receive results; the static loaders only take an instance as
 * their callback.
 */
public abstract class FollowingUsersDataHandler {
    private static final String TAG = "HPC_FRIENDS";

    /**
     * Called once per loadUsers request from the Ion callback, with the model that
     * ServerAnswer.read returns, whether the request succeeded or failed.
     */
    public abstract void onLoadCompleted(FollowingResponseModel responseModel);

    public static void loadNewRequests(Context context, String userId, String pageNo, FollowingUsersDataHandler listener) {
        loadUsers(context, WebConstants.SERVER_API_NEW_FRIEND_REQUEST, userId, pageNo, listener);
    }

    public static void loadSentRequests(Context context, String userId, String pageNo, FollowingUsersDataHandler listener) {
        loadUsers(context, WebConstants.SERVER_API_SENT_REQUESTS, userId, pageNo, listener);
    }

    public static void loadFriends(Context context, String userId, String pageNo, FollowingUsersDataHandler listener) {
        loadUsers(context, WebConstants.SERVER_API_GET_FRIENDS, userId, pageNo, listener);
    }

    /**
     * Shared body of the three public loaders. method picks the server endpoint, and it is also
     * passed to ServerAnswer and to the log, so messages name the list being fetched.
     */
    private static void loadUsers(final Context context, final String method, String userId, String pageNo,
                                  final FollowingUsersDataHandler listener) {
        MyLogger.d(TAG, "Loading " + method + " user id " + userId + " page " + pageNo);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_USER_ID, userId)
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, pageNo)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // ServerAnswer receives the model class and a JSON fragment declaring an
                        // empty following array, plus the raw error and body. It returns the model
                        // handed to onLoadCompleted on every completion.
                        listener.onLoadCompleted(new ServerAnswer<>(FollowingResponseModel.class, ",\"following\":[]")
                                .read(context, TAG, method, e, result));
                    }
                });
    }

    /**
     * Unlike loadUsers, this uses one endpoint for both lists and reports through
     * FollowersLoadListener, which has separate success and failure callbacks.
     */
    public static void loadFollowersOrFollowing(Context context, String userId, String pageNo, boolean isFollowers,
                                               final FollowersLoadListener listener) {
        MyLogger.d(TAG, "Loading " + WebConstants.SERVER_API_GET_FOLLOWER_FOLLOWING + " user id " + userId + " page " + pageNo);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_GET_FOLLOWER_FOLLOWING)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, pageNo)
                .setBodyParameter(WebConstants.SERVER_KEY_USER_ID, userId)
                .setBodyParameter(isFollowers ? WebConstants.SERVER_KEY_FOLLOWERS : WebConstants.SERVER_KEY_FOLLOWING, "1")
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            MyLogger.d(TAG, "Followings response " + result);
                            FollowingResponseModel followingsModel;
                            try {
                                // Gson throws on malformed JSON, but a null or empty body yields
                                // null without throwing, and that null would then reach
                                // onLoadCompleted.
                                followingsModel = new GsonBuilder().create().fromJson(result, FollowingResponseModel.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                listener.onLoadFailed(ex);
                                // Returning here keeps onLoadCompleted from also running after a
                                // parse failure, so the listener gets exactly one of the two
                                // callbacks.
                                return;
                            }
                            listener.onLoadCompleted(followingsModel);
                        } else {
                            MyLogger.d(TAG, "Unable to load followings " + e.getMessage());
                            listener.onLoadFailed(e);
                        }
                    }
                });
    }
}
