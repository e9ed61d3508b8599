/*
 * Asks the server to delete the whole conversation with one friend and gives the listener a single
 * success flag once the asynchronous Ion call completes. The request carries the stored session
 * token, the friend id and the app language. The reply is judged only by its success code, so a
 * transport error or an unparsable body is reported as false.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONObject;

public class ChatThreadManager {
    private static final String TAG = "HPC_CHAT";

    public static void deleteChatThread(Context context, final String friendId, final OnDeleteListener listener) {
        MyLogger.d(TAG, "Deleting chat thread with " + friendId);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_DELETE_CONVERSATION)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_FRIEND_ID, friendId)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Defaults to false, so a failed request and a body without the expected
                        // integer success code both count as a failed delete.
                        boolean isSuccess = false;
                        if (e == null) {
                            MyLogger.d(TAG, "Delete chat thread response " + result);
                            try {
                                // A non-JSON body or a missing success key throws here; the catch
                                // swallows it and isSuccess stays false.
                                isSuccess = new JSONObject(result).getInt(WebConstants.SERVER_KEY_SUCCESS) == WebConstants.SERVER_RESPONSE_CODE_SUCCESS;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to delete chat thread " + e.getMessage());
                        }
                        // Reached from both branches, so the caller is answered exactly once per
                        // request.
                        listener.onDeleteReponse(isSuccess);
                    }
                });
    }
}
