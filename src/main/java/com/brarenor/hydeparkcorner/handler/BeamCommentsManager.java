/*
 * Requests one page of comments under a parent comment of a post and hands the result to the
 * listener. The answer is read through a ServerAnswer subclass whose failed method builds a
 * response carrying the code and message, so a failure is delivered as the same response type.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.BeamCommentsResponseListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.PostCommentsResponsee;
import com.koushikdutta.async.future.FutureCallback;

public class BeamCommentsManager {
    private static final String TAG = "HPC_COMMENTS";

    /**
     * Page and ids are sent as given, already as strings.
     */
    public static void getCommentsOnBeam(final Context context, String page, String postId, String parentCommentId,
                                         final BeamCommentsResponseListener listener) {
        MyLogger.d(TAG, "Loading comments page " + page + " post id " + postId + " parent comment id " + parentCommentId);
        Config.buildIon(context)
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
                        PostCommentsResponsee response = new ServerAnswer<PostCommentsResponsee>(PostCommentsResponsee.class, "") {
                            @Override
                            PostCommentsResponsee failed(int code, String message) {
                                // The code is stored as the success value so the listener can tell
                                // this response apart by that field.
                                PostCommentsResponsee failed = new PostCommentsResponsee();
                                failed.setSuccess(code);
                                failed.setMessage(message);
                                return failed;
                            }
                        }.read(context, TAG, WebConstants.SERVER_API_GET_COMMENTS_BY_PARENT_ID, e, result);
                        // Called once per completed request with whatever read returned.
                        listener.onResponse(response);
                    }
                });
    }
}
