/*
 * Sends app-local broadcasts through LocalBroadcastManager for friend status changes, chat
 * messages, comments, notifications and new posts. Each method fixes an action string and extra
 * keys that receivers must match exactly. For example, "addPostInMyCornerReviews" with
 * "beamObject" is what CornerReviewsFragment listens for.
 */
package com.brarenor.hydeparkcorner.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadCastHandler {
    private static final String TAG = "HPC_BROADCAST";

    /** requiredAction: 1 a request was received, 3 the user became a friend (or followed). */
    public static void sendFriendStatusChangedBroadcast(Context context, FriendModel friendModel, int requiredAction) {
        // Defaults isFromNotification to false.
        sendFriendStatusChangedBroadcast(context, friendModel, requiredAction, false);
    }

    public static void sendFriendStatusChangedBroadcast(Context context, FriendModel friendModel, int requiredAction, boolean isFromNotification) {
        MyLogger.d(TAG, "Sending friend status changed broadcast, required action " + requiredAction);
        // Receivers filter on this action and read the three extras by these keys.
        Intent intent = new Intent("friendStatusChanged");
        intent.putExtra("friendModel", friendModel);
        intent.putExtra("requiredAction", requiredAction);
        intent.putExtra("is_from_notification", isFromNotification);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The push carries the message ("post") as JSON text; the chat screen reads it as a nested object. */
    public static void sendNewMessageOnChatBroadcast(Context context, String messageJson) {
        // Falls back to the original text if any JSON step fails.
        String receivedPost = messageJson;
        try {
            JSONObject payload = new JSONObject(messageJson);
            Object post = payload.opt("post");
            // Only a string value is replaced: {"post":"{\"id\":1}"} becomes {"post":{"id":1}}; an
            // object or missing post leaves the payload as it is, only serialized again.
            if (post instanceof String) {
                payload.put("post", new JSONObject((String) post));
            }
            receivedPost = payload.toString();
        } catch (JSONException e) {
            // If the inner post text is not JSON, the exception comes before receivedPost is
            // reassigned, so the original text is sent.
            e.printStackTrace();
        }
        MyLogger.d(TAG, "Sending new chat message broadcast " + receivedPost);
        Intent intent = new Intent("key_new_message_chat");
        intent.putExtra("new_received_post", receivedPost);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendNewMessageBroadcast(Context context) {
        MyLogger.d(TAG, "Sending new message broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("newMessageBroadcast"));
    }

    public static void sendChatMessageBroadcast(Context context, int requestCode, Intent data) {
        MyLogger.d(TAG, "Sending chat message upload broadcast, request code " + requestCode);
        Intent intent = new Intent("msgUploadBroadCast");
        intent.putExtra("request_code", requestCode);
        // The whole result intent travels nested under EXTRA_INTENT along with its request code.
        intent.putExtra(Intent.EXTRA_INTENT, data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendNewCommentBroadcast(Context context, CommentModelClass comment) {
        MyLogger.d(TAG, "Sending new comment broadcast");
        Intent intent = new Intent("broad_cast_event_new_comment_received");
        // Receivers must read the comment with this exact key.
        intent.putExtra("newReceovedComment", comment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendNewNotificationBroadcast(Context context) {
        MyLogger.d(TAG, "Sending new notification broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("newNotificationBroadcast"));
    }

    public static void addPostInMyCornerReviews(Context context, BeamResponseObject beamObject) {
        MyLogger.d(TAG, "Sending add post in my corner reviews broadcast");
        Intent intent = new Intent("addPostInMyCornerReviews");
        // Matches the filter and extra key CornerReviewsFragment reads.
        intent.putExtra("beamObject", beamObject);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendNewPostOnCornerBroadcast(Context context, BeamResponseObject beamObject) {
        MyLogger.d(TAG, "Sending new post on corner broadcast");
        Intent intent = new Intent("newPostOnCornerBroadcast");
        // Carries the post under the same "beamObject" key as the reviews broadcast, with its own
        // action.
        intent.putExtra("beamObject", beamObject);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
