/*
 * Tells the server that one notification has been seen, as a fire-and-forget Ion request carrying
 * the stored session token, the notification id and the app language. No listener is taken, and
 * the response or error is only logged, so the caller never learns whether the mark succeeded.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.koushikdutta.async.future.FutureCallback;

public class NotificationSeenHandler {
    private static final String TAG = "HPC_NOTIFICATIONS";

    /**
     * notificationId is final so the anonymous callback can use it in both log messages; the
     * response body is logged as-is and never parsed.
     */
    public static void setPostSeen(Context context, final String notificationId) {
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_NOTIFICATION_SEEN)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_NOTIFICATION_ID, notificationId)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            MyLogger.d(TAG, "Notification " + notificationId + " seen response " + result);
                        } else {
                            MyLogger.d(TAG, "Unable to mark notification " + notificationId + " seen " + e.getMessage());
                        }
                    }
                });
    }
}
