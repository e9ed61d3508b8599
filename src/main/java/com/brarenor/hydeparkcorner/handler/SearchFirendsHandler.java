/*
 * Searches for users by keyword, one page at a time, and hands the decoded FriendsListResponse to
 * a FriendsResponseListener. The request carries the session token, page number, keyword and
 * language. The raw error and body go to ServerAnswer, which builds the model given to the
 * listener whether or not the call succeeded.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.FriendsResponseListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;
import com.koushikdutta.async.future.FutureCallback;

public class SearchFirendsHandler {
    private static final String TAG = "HPC_FRIENDS";

    public static void searchFriends(final Context context, final String keyword, String pageNo, final FriendsResponseListener listener) {
        MyLogger.d(TAG, "Searching friends " + keyword + " page " + pageNo);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_SEARCH_FRIENDS)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, pageNo)
                .setBodyParameter(WebConstants.SERVER_KEY_KEY_WORD, keyword)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The fragment passed with the model class declares an empty users_found
                        // array. The endpoint name is passed for logging, and read's result goes
                        // straight to the listener on every completion.
                        listener.onFriendsReceived(new ServerAnswer<>(FriendsListResponse.class, ",\"users_found\":[]")
                                .read(context, TAG, WebConstants.SERVER_API_SEARCH_FRIENDS, e, result));
                    }
                });
    }
}
