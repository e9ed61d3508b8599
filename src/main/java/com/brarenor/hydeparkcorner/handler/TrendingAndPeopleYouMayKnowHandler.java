/*
 * Serves three search-screen requests: a page of trending topics with their videos, a topic search
 * by text, and a user search. The first two build their own Ion requests and decode replies
 * through ServerAnswer. The topic search overrides ServerAnswer's failed hook, so a failure
 * reported through that hook reaches its listener as null. The user search delegates to
 * SearchFirendsHandler and adapts its listener, turning negative success codes into null.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.FriendsResponseListener;
import com.brarenor.hydeparkcorner.Listeners.FriendsSearchResponseListener;
import com.brarenor.hydeparkcorner.Listeners.HashTagsReceiveListener;
import com.brarenor.hydeparkcorner.Listeners.TrendsReceivedListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;
import com.brarenor.hydeparkcorner.modelClasses.HashTagsWithBeams;
import com.brarenor.hydeparkcorner.modelClasses.TrendingModel;
import com.koushikdutta.async.future.FutureCallback;

public class TrendingAndPeopleYouMayKnowHandler {
    private static final String TAG = "HPC_SEARCH";

    /**
     * Passes an empty fragment to ServerAnswer, and forwards read's result to the listener
     * whatever the outcome.
     */
    public static void loadHashTagsAndPeoples(final Context context, String pageNo, final TrendsReceivedListener listener) {
        MyLogger.d(TAG, "Loading trending topics and people page " + pageNo);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_GET_TOPICS_WITH_VIDEOS)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, pageNo)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        listener.onTrendsReceived(new ServerAnswer<>(HashTagsWithBeams.class, "")
                                .read(context, TAG, WebConstants.SERVER_API_GET_TOPICS_WITH_VIDEOS, e, result));
                    }
                });
    }

    /**
     * text must not be null, since startsWith is called on it. Only one leading # is dropped, so
     * "#music" is sent as "music" and "##music" as "#music".
     */
    public static void searchHashTags(final Context context, String pageNo, String text, final HashTagsReceiveListener listener) {
        // the leading # is not part of a topic name
        String keyword = text.startsWith("#") ? text.substring(1) : text;
        MyLogger.d(TAG, "Searching topics " + keyword + " page " + pageNo);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_SEARCH_HASH_TAGS)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, pageNo)
                .setBodyParameter(WebConstants.SERVER_KEY_KEY_WORD, keyword)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The anonymous subclass overrides failed, so whenever read takes that
                        // path the listener receives null instead of whatever the base class would
                        // build from the code and message.
                        TrendingModel trendingModel = new ServerAnswer<TrendingModel>(TrendingModel.class, "") {
                            @Override
                            TrendingModel failed(int code, String message) {
                                return null;
                            }
                        }.read(context, TAG, WebConstants.SERVER_API_SEARCH_HASH_TAGS, e, result);
                        listener.onHashTagsReceived(trendingModel);
                    }
                });
    }

    /**
     * This method takes pageNo before keyword, while SearchFirendsHandler.searchFriends takes
     * keyword first; the call below passes them in that order.
     */
    public static void searchFriends(Context context, String pageNo, String keyword, final FriendsSearchResponseListener listener) {
        SearchFirendsHandler.searchFriends(context, keyword, pageNo, new FriendsResponseListener() {
            @Override
            public void onFriendsReceived(FriendsListResponse response) {
                // A null response stays null, and one whose success code is below zero is replaced
                // by null. For example, success -1 gives null, while 0 or 1 pass through
                // unchanged.
                listener.onSearchFriendsResult(response != null && response.getSuccess() < 0 ? null : response);
            }
        });
    }
}
