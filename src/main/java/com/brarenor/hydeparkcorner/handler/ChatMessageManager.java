/*
 * Sends one request to delete a single chat message and reports a single boolean back to the
 * caller's MessageDeleteListener. The caller's choice string decides whether the message is
 * removed for everyone or only for the current user. The stored session token and the app language
 * are added to each request. The listener is called once, after the asynchronous response or
 * failure arrives, with false for a network error, an unparsable body or a non-success code.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Listeners.MessageDeleteListener;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONObject;

public class ChatMessageManager {
    private static final String TAG = "HPC_CHAT";
    private static final String CHOICE_DELETE_FOR_EVERYONE = "delete_for_everyone";
    private static final String DELETE_FROM_EVERYONE = "everyone";
    private static final String DELETE_FROM_ME = "me";

    public static void deleteChatMessage(Context context, String messageId, String friendId, String choice,
                                         final MessageDeleteListener listener) {
        // equals is called on the constant, so a null choice is allowed and yields "me". For
        // example "delete_for_everyone" gives "everyone", while any other value or null gives
        // "me".
        String deleteFrom = CHOICE_DELETE_FOR_EVERYONE.equals(choice) ? DELETE_FROM_EVERYONE : DELETE_FROM_ME;
        MyLogger.d(TAG, "Deleting message " + messageId + " of chat with " + friendId + " from " + deleteFrom);
        Config.buildIon(context)
                .setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_DELETE_CHAT_MESSAGE)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.SERVER_KEY_POST_ID, messageId)
                .setBodyParameter(WebConstants.SERVER_KEY_FRIEND_ID, friendId)
                .setBodyParameter(WebConstants.SERVER_KEY_DELETE_FROM, deleteFrom)
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Starts false so that every path that cannot confirm success reports not
                        // deleted: a network error, malformed JSON, or a missing or different
                        // success code.
                        boolean isDeleted = false;
                        if (e == null) {
                            MyLogger.d(TAG, "Delete message response " + result);
                            try {
                                // JSONObject throws on a non-JSON body, and getInt throws when the
                                // success key is absent; both land in the catch and leave
                                // isDeleted false.
                                isDeleted = new JSONObject(result).getInt(WebConstants.SERVER_KEY_SUCCESS) == WebConstants.SERVER_RESPONSE_CODE_SUCCESS;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            MyLogger.d(TAG, "Unable to delete message " + e.getMessage());
                        }
                        // Runs after both the error branch and the success branch, so the listener
                        // gets exactly one answer per request.
                        listener.onMessageDeleted(isDeleted);
                    }
                });
    }
}
