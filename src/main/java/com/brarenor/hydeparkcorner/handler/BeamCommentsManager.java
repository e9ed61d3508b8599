package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.BeamCommentsResponseListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.PostCommentsResponsee;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Loads a beam (post or reply) with one page of its replies. The listener always gets an answer:
 * the server's, or one with success -1 (call failed), -2 (no internet) or -3 (answer not readable, message says why).
 */
public class BeamCommentsManager {
    private static final String TAG = "HPC_COMMENTS";

    public static void getCommentsOnBeam(final Context context, String page, String postId, String parentCommentId,
                                         final BeamCommentsResponseListener listener) {
        MyLogger.d(TAG, "Loading comments page " + page + " post id " + postId + " parent comment id " + parentCommentId);
        Config.buildIos(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_GET_COMMENTS_BY_PARENT_ID)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_PAGE_NO, page)
                .setBodyParameter(WebConstants.SERVER_KEY_POST_ID, postId)
                .setBodyParameter(WebConstants.SERVER_KEY_PARENT_COMMENT_ID, parentCommentId)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        PostCommentsResponsee response;
                        if (e == null) {
                            MyLogger.d(TAG, "Comments response " + result);
                            try {
                                response = new GsonBuilder().create().fromJson(result, PostCommentsResponsee.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                response = new PostCommentsResponsee();
                                response.setSuccess(WebConstants.SERVER_RESPONSE_CODE_INTERNAL_EXCEPTION);
                                response.setMessage(ex.getMessage());
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to load comments " + e.getMessage());
                            response = new PostCommentsResponsee();
                            if (Utils.haveInternet(context)) {
                                response.setSuccess(WebConstants.SERVER_RESPONSE_CODE_EXCEPTION);
                            } else {
                                response.setSuccess(WebConstants.SERVER_RESPONSE_CODE_NO_INTERNET_CONNECTION);
                            }
                            response.setMessage(e.getMessage());
                        }
                        listener.onResponse(response);
                    }
                });
    }
}
