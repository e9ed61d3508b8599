/*
 * Sends a post's new place in the order, given as the order timestamps of the posts before and
 * after it, and passes the parsed answer to the listener. The listener gets null when the request
 * fails or the answer cannot be parsed.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.UpdateOrderListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.response_model.OrderUpdatedResponse;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;

public class BeamOrderChangeHandler {
    private static final String TAG = "HPC_DRAG";

    /**
     * The two timestamps are those of the neighbouring posts around the new position.
     */
    public static void updatePosition(Context context, final String postId, String prevPostOrderTimeStamp,
                                      String nextPostOrderTimeStamp, final UpdateOrderListener listener) {
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_UPDATE_BEAM_ORDER)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_POST_ID, postId)
                .setBodyParameter(WebConstants.SERVER_KEY_PRE_ORDER_TIME, prevPostOrderTimeStamp)
                .setBodyParameter(WebConstants.SERVER_KEY_POST_ORDER_TIME, nextPostOrderTimeStamp)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Stays null on a network error or a parse error, so the listener must
                        // handle null.
                        OrderUpdatedResponse response = null;
                        if (e == null) {
                            MyLogger.d(TAG, "Order of " + postId + " updated, response " + result);
                            try {
                                response = new GsonBuilder().create().fromJson(result, OrderUpdatedResponse.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to update order of " + postId + " " + e.getMessage());
                        }
                        // Reached on every completion path, success or failure.
                        listener.onOrderUpdated(response);
                    }
                });
    }
}
