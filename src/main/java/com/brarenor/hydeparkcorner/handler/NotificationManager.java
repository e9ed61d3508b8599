/*
 * Fetches the current user's unseen notification count from the server and passes it to a
 * NotificationCountListener. The listener is called only when the request succeeds, the body
 * parses and the success code matches. Every other outcome is logged or printed and the listener
 * hears nothing, so a caller gets no callback at all for a failed refresh.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.NotificationCountListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONObject;

public class NotificationManager {
    private static final String TAG = "HPC_NOTIFICATIONS";

    public static void getNotificationCount(final Context context, final NotificationCountListener listener) {
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_NOTIFICATION_COUNT)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            MyLogger.d(TAG, "Notification count response " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A non-success code skips the callback without any log. A missing
                                // unseen-count key throws inside the try and is swallowed by the
                                // catch below.
                                if (jsonObject.getInt(WebConstants.SERVER_KEY_SUCCESS) == WebConstants.SERVER_RESPONSE_CODE_SUCCESS) {
                                    listener.onNotificationCountReceived(jsonObject.getInt(WebConstants.SERVER_KEY_UN_SEEN_COUNT));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // Transport failures are only logged; no callback follows.
                            MyLogger.d(TAG, "Unable to get notification count " + e.getMessage());
                        }
                    }
                });
    }
}
