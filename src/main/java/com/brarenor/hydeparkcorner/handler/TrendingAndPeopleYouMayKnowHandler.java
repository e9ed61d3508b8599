package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Content of the search screen: trending topics with their beams plus people the user may know,
 * topics matching a #hashtag, and users matching a name.
 */
public class TrendingAndPeopleYouMayKnowHandler {
    private static final String TAG = "HPC_SEARCH";

    /**
     * The listener gets the server's answer, or one with success -1 (call failed), -2 (no internet) or -3 (answer not readable).
     */
    public static void loadHashTagsAndPeoples(final Context context, String pageNo, final TrendsReceivedListener listener) {
        MyLogger.d(TAG, "Loading trending topics and people page " + pageNo);
        Config.buildIos(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_GET_TOPICS_WITH_VIDEOS)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, pageNo)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        HashTagsWithBeams trendingAndPeople;
                        if (e == null) {
                            MyLogger.d(TAG, "Trending topics and people response " + result);
                            try {
                                trendingAndPeople = new GsonBuilder().create().fromJson(result, HashTagsWithBeams.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                trendingAndPeople = getFailedTrends(WebConstants.SERVER_RESPONSE_CODE_INTERNAL_EXCEPTION);
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to load trending topics and people " + e.getMessage());
                            if (Utils.haveInternet(context)) {
                                trendingAndPeople = getFailedTrends(WebConstants.SERVER_RESPONSE_CODE_EXCEPTION);
                            } else {
                                trendingAndPeople = getFailedTrends(WebConstants.SERVER_RESPONSE_CODE_NO_INTERNET_CONNECTION);
                            }
                        }
                        listener.onTrendsReceived(trendingAndPeople);
                    }
                });
    }

    private static HashTagsWithBeams getFailedTrends(int code) {
        return new Gson().fromJson("{\"success\":" + code + "}", HashTagsWithBeams.class);
    }

    /**
     * Topics whose name matches the typed text (the leading # is not part of a topic name).
     * The listener gets null when the call failed.
     */
    public static void searchHashTags(Context context, String pageNo, String text, final HashTagsReceiveListener listener) {
        String keyword = text.startsWith("#") ? text.substring(1) : text;
        MyLogger.d(TAG, "Searching topics " + keyword + " page " + pageNo);
        Config.buildIos(context)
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
                        TrendingModel trendingModel = null;
                        if (e == null) {
                            MyLogger.d(TAG, "Search topics response " + result);
                            try {
                                trendingModel = new GsonBuilder().create().fromJson(result, TrendingModel.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to search topics " + e.getMessage());
                        }
                        listener.onHashTagsReceived(trendingModel);
                    }
                });
    }

    /**
     * Users whose name matches the keyword. The listener gets null when the call failed.
     */
    public static void searchFriends(Context context, String pageNo, String keyword, final FriendsSearchResponseListener listener) {
        MyLogger.d(TAG, "Searching friends " + keyword + " page " + pageNo);
        Config.buildIos(context)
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
                        FriendsListResponse friendsListResponse = null;
                        if (e == null) {
                            MyLogger.d(TAG, "Search friends response " + result);
                            try {
                                friendsListResponse = new GsonBuilder().create().fromJson(result, FriendsListResponse.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to search friends " + e.getMessage());
                        }
                        listener.onSearchFriendsResult(friendsListResponse);
                    }
                });
    }
}
