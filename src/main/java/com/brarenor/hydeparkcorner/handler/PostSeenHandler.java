/*
 * Records on the server that one post was seen and returns the parsed reply to a ResponseListener.
 * The callback always reaches the listener. On success it passes a GeneralResponse decoded by
 * Gson; when the request fails or the body cannot be parsed it passes null, so callers must check
 * for null before reading the success code.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.ResponseListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.GeneralResponse;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

public class PostSeenHandler {
    private static final String TAG = "HPC_SEEN";

    public static void updateSeenStatus(Context context, final String postId, final ResponseListener listener) {
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_POST_SEEN)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_POST_ID, postId)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Stays null on a transport error or a Gson parse exception, which is how
                        // the listener tells a failure apart from a server reply.
                        GeneralResponse generalResponse = null;
                        if (e == null) {
                            MyLogger.d(TAG, "Post " + postId + " seen response " + result);
                            try {
                                generalResponse = new GsonBuilder().create().fromJson(result, GeneralResponse.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to mark post " + postId + " seen " + e.getMessage());
                        }
                        // Runs on every completion, including failures, so the listener is invoked
                        // exactly once per request.
                        listener.onServerResponse(generalResponse);
                    }
                });
    }
}
