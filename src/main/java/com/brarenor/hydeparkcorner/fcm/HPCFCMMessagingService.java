/*
 * Receives Firebase Cloud Messaging data messages and turns each into in-app updates plus a system
 * notification. onMessageReceived stores the data map as a JSON object in a field, then
 * sendNotification reads the text, type and unseen count into fields and calls
 * handleNotificationData, which may consume the message in the visible screen or fall through to
 * showNotification. showNotification picks the tap target and local state changes by notification
 * type, then hands a PendingIntent to the drawer method for the running SDK level. The helpers
 * share state only through the fields, so sendNotification must fill them before the others run.
 */
package com.brarenor.hydeparkcorner.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.FriendsActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.handler.BroadCastHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.Notificationlistitems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service subclass whose fields carry one message's data between the private steps.
 */
public class HPCFCMMessagingService extends FirebaseMessagingService {

    /**
     * Assigned in showNotification and read by showNotificationInDrawer, so the pre-Oreo drawer
     * path depends on showNotification having run first.
     */
    private NotificationManager mNotificationManager;
    /**
     * Only notificationText gets the empty-string initializer; notificationType starts null. Both
     * persist on the service instance, so a message with an empty "message" value keeps the text
     * of the previous message.
     */
    String notificationType, notificationText = "";
    /**
     * Replaced on every received message and read directly by every helper below, instead of being
     * passed as an argument.
     */
    JSONObject jsonPayload;
    /**
     * Entry point for each incoming data message; converts the payload and starts the processing
     * chain.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is ignored so the JSONObject constructor never receives a null map.
        if (remoteMessage == null)
            return;
        // getData() is a map of strings, so every value is a string; nested objects such as "post"
        // and "comment_data" arrive as JSON text and are parsed again where they are used.
        jsonPayload = new JSONObject(remoteMessage.getData());
        Log.e("JSON_OBJECT", jsonPayload.toString());
        sendNotification();
    }

    /**
     * Fills the shared fields from the payload, updates the unseen badge count, refreshes the
     * in-app notification list when the main screen is active, then continues to type-specific
     * handling. Any exception, including a missing required key, is caught here and ends
     * processing with no notification shown.
     */
    private void sendNotification() {
        try {
            // getString throws when "message" is absent, so a payload without it is dropped by the
            // catch below before any count is touched.
            String message = jsonPayload.getString("message");
            // The text is Java-unescaped first and then passed to Utils.decodeSmilies; an empty
            // message skips both and leaves notificationText unchanged.
            if (!TextUtils.isEmpty(message))
                notificationText = Utils.decodeSmilies(StringEscapeUtils.unescapeJava(message));
            // Required key as well; a missing "notification_type" throws and stops processing
            // here.
            notificationType = jsonPayload.getString("notification_type");
            //Get the unseen count of notification contained in push message
            String unSeenCount = "";
            // A server-supplied count is preferred; only when the key is absent is the local count
            // incremented by one. A present but empty value changes neither.
            if (jsonPayload.has("unseen_count"))
                unSeenCount = jsonPayload.getString("unseen_count");
            else
                UnSeenNotificationsHandler.inCreaseNotificationCount();

            // The string count replaces the stored unseen total, parsed through StringValueParser.
            if (!TextUtils.isEmpty(unSeenCount))
                UnSeenNotificationsHandler.setNewNotificationCout(StringValueParser.parseInt(unSeenCount));
            // The list and header refresh only happen when MainActivity reports itself active and
            // an activity context is registered; the context is cast to MainActivity both here and
            // inside the runnable.
            if (MainActivity.active && ApplicationController.getCurrentActivityContext() != null) {
                // Runs on the messaging thread, so the new list item and its broadcast are in
                // place before the UI refresh is posted.
                populateNotificationList();
                ((MainActivity) ApplicationController.getCurrentActivityContext()).runOnUiThread(new Runnable() {
                    // View updates have to run on the main thread, which is why the header refresh
                    // is posted through runOnUiThread.
                    @Override
                    public void run() {
                        ((MainActivity) ApplicationController.getCurrentActivityContext()).setNotificationTextForFirstTime();
                    }
                });
            }
            // Runs after the count and list updates regardless of whether the main screen was
            // active.
            handleNotificationData();
        } catch (Exception e) {
            // Swallows every failure of this message, so one malformed payload never reaches
            // showNotification.
            e.printStackTrace();
        }
    }

    /**
     * Gives the visible screen a chance to consume the message; returning early suppresses the
     * system notification, otherwise it always ends in showNotification.
     */
    private void handleNotificationData() {
        // For a video message, an open chat screen consumes it completely; on the main screen the
        // chat thread list is updated but the drawer notification is still shown.
        if (notificationType != null && notificationType.equals("VIDEO_MESSAGE")) {
            //Handle message in chat screen or inbox screen
            if (ApplicationController.currentActivityContext instanceof ChatActivity) {
                // The whole payload is broadcast as JSON text so the chat screen can parse it
                // itself.
                BroadCastHandler.sendNewMessageOnChatBroadcast(HPCFCMMessagingService.this, jsonPayload.toString());
                // Returning here is what prevents a drawer notification while the user is already
                // in a chat.
                return;
            } else if (ApplicationController.currentActivityContext instanceof MainActivity) {
                ((MainActivity) ApplicationController.currentActivityContext).handleChatThreadNotification(jsonPayload);
            }
        } else if (notificationType != null && (notificationType.equals("LIKE_POST") ||
                notificationType.equals("TAG_FRIENDS") || notificationType.equals("COMMENT_POST") ||
                notificationType.equals("COMMENT_COMMENT") || notificationType.equals("LIKE_COMMENT"))) {
            // For the five post and comment interaction types, an attached comment is broadcast to
            // listening screens; the system notification is still shown afterwards.
            try {
                if ((jsonPayload.has("comment_data"))) {
                    // "comment_data" is a JSON string inside the payload, so it is parsed, turned
                    // back into text and mapped by Gson onto CommentModelClass.
                    JSONObject jObject = new JSONObject(jsonPayload.getString("comment_data"));
                    CommentModelClass comment = new Gson().fromJson(jObject.toString(), CommentModelClass.class);
                    BroadCastHandler.sendNewCommentBroadcast(this,comment);
                }
            } catch (JSONException e) {
                // A malformed comment block is only logged; execution continues to
                // showNotification.
                e.printStackTrace();
            }
        }else if (notificationType != null && notificationType.equals("COMMENT_DELETE")) {
            //Remove comment from comment detail screen
            if (ApplicationController.currentActivityContext instanceof UserCommentsActivity) {
                // updateUIForDelete reports whether the screen handled the deletion; only a true
                // result suppresses the drawer notification.
                if(((UserCommentsActivity) ApplicationController.currentActivityContext).updateUIForDelete(jsonPayload))
                    return;
            }
        }

        // Reached by every type that was not consumed by an open screen above.
        showNotification();
    }

    /**
     * Builds one Notificationlistitems entry from the payload, stores it through MainStorageUtil,
     * adds a follower for friend-related types, and broadcasts the change. Any missing required
     * key abandons the whole update through the catch.
     */
    private void populateNotificationList() {
        try {
            JSONObject details = jsonPayload;
            // Defaults used when the payload lacks "notification_id"; the seen count below
            // likewise stays "0" unless a post is attached.
            String notificationId = "0";
            BeamResponseObject beamObject = null;
            HashMap<String, String> gcm_data = new HashMap<String, String>();

            String seenCount = "0";
            // The post arrives as JSON text and may be the literal string "null" or empty, which
            // both mean no post and leave beamObject null.
            if (details.has("post")) {
                String postObj = details.getString("post");
                if (postObj != null && !postObj.equals("null") && !postObj.equals("")) {
                    JSONObject jObject = new JSONObject(postObj);
                    beamObject = new BeamResponseObject();
                    // Every getString in this block is required; only "mute", "video_length" and
                    // "post_like_users" are checked with has(), so any other missing key throws
                    // and no list item is stored.
                    beamObject.setPostid(jObject.getString("id"));
                    beamObject.setIsAnnonymous(jObject.getString("is_anonymous"));
                    beamObject.setuser_id(jObject.getString("user_id"));

                    beamObject.setFullName(jObject.getString("full_name"));
                    if (jObject.has("mute"))
                        beamObject.setmute(jObject.getString("mute"));
                    beamObject.setProfileurl(jObject.getString("profile_link"));

                    beamObject.setVideourl(jObject.getString("video_link"));
                    beamObject.setVideothumnail(jObject.getString("video_thumbnail_link"));

                    beamObject.setCoverPhoto(jObject.getString("image_link"));
                    beamObject.setIslike(jObject.getString("liked_by_me"));
                    beamObject.setLikes(jObject.getString("like_count"));
                    beamObject.setComments(jObject.getString("comment_count"));
                    beamObject.setCurrentDateTime(jObject.getString("current_datetime"));
                    beamObject.setUploadedDate(jObject.getString("uploaded_date"));
                    // The post's seen count, not the unseen badge count, is what the list item
                    // receives.
                    seenCount = jObject.getString("seen_count");
                    if (jObject.has("video_length"))
                        beamObject.setVideo_length(jObject.getString("video_length"));

                    // Each liker needs "user_id", "full_name" and "profile_link"; the list is set
                    // on the post only when the array is present.
                    if (jObject.has("post_like_users")) {
                        String friendId, friendName, friendImage;
                        ArrayList<FriendModel> friendModels= new ArrayList<FriendModel>();
                        JSONArray friendsData = jObject.getJSONArray("post_like_users");
                        for (int j = 0; j < friendsData.length(); j++) {
                            JSONObject jobj = friendsData.getJSONObject(j);
                            friendId = jobj.getString("user_id");
                            friendName = jobj.getString("full_name");
                            friendImage = jobj.getString("profile_link");
                            FriendModel friendModel = new FriendModel();
                            friendModel.setId(friendId);
                            friendModel.setProfilepic(friendImage);
                            friendModel.setUsername(friendName);
                            friendModels.add(friendModel);


                        }
                        beamObject.setPostLikeUsers(friendModels);

                    }
                }
            }
            // When both a post and a comment are present, the comment's anonymity flag overrides
            // the one read from the post.
            if ((details.has("comment_data")) && beamObject != null) {
                JSONObject jObject = new JSONObject(details.getString("comment_data"));

                beamObject.setIsAnnonymous((String) jObject.get("is_anonymous"));
            }
            // Optional keys are copied into gcm_data only when present, so consumers must expect
            // any of them to be absent.
            if ((details.has("post_id"))) {
                gcm_data.put("post_id", details.getString("post_id"));
            }
            if ((details.has("comment_id"))) {
                gcm_data.put("comment_id", details.getString("comment_id"));
            }
            if ((details.has("parent_comment_id"))) {
                gcm_data.put("parent_comment_id", details.getString("parent_comment_id"));
            }
            if ((details.has("user_id"))) {
                gcm_data.put("user_id", details.getString("user_id"));
            }
            if ((details.has("friend_id"))) {
                gcm_data.put("friend_id", details.getString("friend_id"));
            }
            if ((details.has("friend_name"))) {
                // The friend name is passed through MyWorkingExcryption.decrypt before storage; no
                // other key is transformed here.
                gcm_data.put("friend_name", MyWorkingExcryption.decrypt(details.getString("friend_name")));
            }

            if ((details.has("profile_link"))) {
                gcm_data.put("profile_link", details.getString("profile_link"));
            }
            // The message is read under the server key constant but stored under "message", which
            // is where the list model reads it from.
            if ((details.has(WebConstants.SERVER_KEY_NOTIFICATION_MESSAGE))) {
                gcm_data.put("message", details.getString(WebConstants.SERVER_KEY_NOTIFICATION_MESSAGE));
            }
            if ((details.has("page_no"))) {
                gcm_data.put("page_no", details.getString("page_no"));
            }
            if ((details.has("notification_id"))) {
                notificationId = details.getString("notification_id");
            }

            // "notification_type", "user_id", "timestamp" and "friend_id" are read with getString
            // and are therefore required; the message and friend name come from gcm_data and are
            // null when absent.
            Notificationlistitems model = new Notificationlistitems(notificationId, details.getString("notification_type"), details.getString("user_id"), gcm_data, seenCount, details.getString("timestamp"), details.getString("friend_id"), gcm_data.get("message"), beamObject, gcm_data.get("friend_name"));
            //add in list
            MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
            mainStorageUtil.addItemInNotification(model);
            // The new entry is marked unseen.
            model.setIsSeen(false);

            // Request and follow types also add the sender to the followers list and need
            // "friend_id", "profile_link", "friend_name" and "state".
            if (notificationType.equals("ACCEPT_REQUEST") || notificationType.equals("REQUEST_RECIEVED") || notificationType.equals("FOLLOWED")) {
                String friendid;
                friendid = details.getString("friend_id");
                String profileLink = details.getString("profile_link");
                String friendName = details.getString("friend_name");
                FriendModel friendModel = new FriendModel();
                friendModel.setId(friendid);
                friendModel.setProfilepic(profileLink);
                friendModel.setUsername(friendName);
                friendModel.setStatus(details.getString("state"));
                mainStorageUtil.addFollowersItem(friendModel);
            }
            // Broadcast last, after storage has been updated, so listeners reading MainStorageUtil
            // see the new entry.
            BroadCastHandler.sendNewNotificationBroadcast(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the activity a tap should open, applies local side effects for each type, and posts
     * the notification. Most side effects only run when an activity context exists, meaning the
     * app has a registered screen.
     */
    private void showNotification() {
        // Must be set here because the pre-Oreo drawer method uses this field.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Stays empty when the payload has no id and is still passed as the "notification_id"
        // extra.
        String notificationId = "";
        try {
            if (jsonPayload.has("notification_id"))
                notificationId = jsonPayload.getString("notification_id");
            Intent intent = null;
            // Opens the main screen on the reviews view for the shared post; "post_id" is required
            // here, and the post is added to the reviews list through a broadcast only while a
            // screen is registered.
            if (notificationType.equals("BEAM_SHARE_FRIENDS_CORNER")) {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("goTo", "MyCornerReviews");
                intent.putExtra("postid", jsonPayload.getString("post_id"));
                if (ApplicationController.getCurrentActivityContext() != null) {
                    String postObj = jsonPayload.getString("post");
                    if (postObj != null && !postObj.equals("null") && !postObj.equals("")) {
                        JSONObject jsonObject = new JSONObject(postObj);
                        BeamResponseObject beamObject = AppUtils.getBeamResponseObjectFromJSON(jsonObject);
                        BroadCastHandler.addPostInMyCornerReviews(this, beamObject);
                    }
                }
            } else if (notificationType.equals("LIKE_POST") || notificationType.equals("TAG_FRIENDS") || notificationType.equals("COMMENT_POST")) {

                // Post interaction types open the comments screen with a serializable
                // CommentHeader built from the embedded post; without a usable post the intent
                // carries no header.
                intent = new Intent(this, UserCommentsActivity.class);

                if (jsonPayload.has("post")) {
                    String postObj = jsonPayload.getString("post");
                    if (postObj != null && !postObj.equals("null") && !postObj.equals("")) {
                        ArrayList<FriendModel> friendsLikedModelArrayList = new ArrayList<>();

                        JSONObject mainObject = new JSONObject(postObj);
                        if (mainObject.has("post_like_users")) {
                            JSONArray friendsData = mainObject.getJSONArray("post_like_users");
                            for (int j = 0; j < friendsData.length(); j++) {
                                JSONObject jobj = friendsData.getJSONObject(j);
                                String friendId = jobj.getString("user_id");
                                String friendName = jobj.getString("full_name");
                                String friendImage = jobj.getString("profile_link");
                                FriendModel friendModel = new FriendModel();
                                friendModel.setId(friendId);
                                friendModel.setProfilepic(friendImage);
                                friendModel.setUsername(friendName);
                                friendsLikedModelArrayList.add(friendModel);
                            }
                        }
                        // The likers parsed above are attached after the header is built from the
                        // same post object.
                        CommentHeader commentHeader = AppUtils.getCommentHeaderFromJSON(mainObject);
                        commentHeader.setPostLikeUsers(friendsLikedModelArrayList);
                        Bundle bundleData = new Bundle();
                        bundleData.putSerializable("commentHeader", commentHeader);
                        intent.putExtras(bundleData);
                    }

                }


            } else if (notificationType.equals("REQUEST_ACCEPTED") || notificationType.equals("FOLLOWED")) {
                // Accepted requests and follows open the sender's profile using "friend_id" and
                // "friend_name", which are required.
                intent = new Intent(this, FriendsProfileActivity.class);
                intent.putExtra("id", jsonPayload.getString("friend_id"));
                intent.putExtra("name", jsonPayload.getString("friend_name"));
                MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                // Local lists and visible screens are only updated while a screen is registered;
                // the broadcasts below run either way.
                if (ApplicationController.getCurrentActivityContext() != null) {
                    if (notificationType.equals("FOLLOWED")) {
                        FriendModel followedUser = new FriendModel();
                        followedUser.setId(jsonPayload.getString("friend_id"));
                        followedUser.setProfilepic(jsonPayload.getString("profile_link"));
                        followedUser.setUsername(jsonPayload.getString("friend_name"));
                        followedUser.setStatus(jsonPayload.getString("state"));
                        followedUser.setIs_celeb(jsonPayload.getString("is_celeb"));
                        followedUser.setIs_followed("1");
                        // An open following screen receives the new entry directly; otherwise it
                        // goes into storage to be picked up later.
                        if (ApplicationController.currentActivityContext instanceof FollowingUsersActivity) {
                            ((FollowingUsersActivity) ApplicationController.currentActivityContext).addFriendItemObject(followedUser);
                        } else
                            mainStorageUtil.addFollowingItem(followedUser);
                    }
                    // The friend's state is written to storage first, then pushed to whichever of
                    // the three friend screens is visible, if any.
                    mainStorageUtil.updateStateForFriends(jsonPayload.getString("friend_id"), jsonPayload.getString("state"));
                    if (ApplicationController.currentActivityContext instanceof FollowingUsersActivity) {
                        ((FollowingUsersActivity) ApplicationController.currentActivityContext).setUpdatedStateLocally(jsonPayload.getString("friend_id"), jsonPayload.getString("state"));
                    } else if (ApplicationController.currentActivityContext instanceof FriendsActivity) {
                        ((FriendsActivity) ApplicationController.currentActivityContext).setUpdatedStateLocally(jsonPayload.getString("friend_id"), jsonPayload.getString("state"));
                    } else if (ApplicationController.currentActivityContext instanceof FriendsProfileActivity) {
                        ((FriendsProfileActivity) ApplicationController.currentActivityContext).setStateLocally(jsonPayload.getString("friend_id"), jsonPayload.getString("state"));
                    }

                }
                // An accepted request also increments the stored friend count by one; both types
                // broadcast the status change with code 3 and the flag set.
                if (notificationType.equals("REQUEST_ACCEPTED")) {
                    MainStorageUtil.updateFriendsCount(1);
                    FriendModel model = getFriendModelFromNotification(jsonPayload);
                    BroadCastHandler.sendFriendStatusChangedBroadcast(this, model, 3,true);
                }else if (notificationType.equals("FOLLOWED")) {
                    FriendModel model = getFriendModelFromNotification(jsonPayload);
                    BroadCastHandler.sendFriendStatusChangedBroadcast(this, model, 3,true);
                }
            } else if (notificationType.equals("REQUEST_RECIEVED")) {
                // Incoming requests open the requester's profile; the request count, lists and
                // broadcast are only updated while a screen is registered.
                intent = new Intent(this, FriendsProfileActivity.class);

                intent.putExtra("id", jsonPayload.getString("friend_id"));
                intent.putExtra("name", jsonPayload.getString("friend_name"));

                if (ApplicationController.getCurrentActivityContext() != null) {
                    FriendModel model = new FriendModel();
                    model.setId(jsonPayload.getString("friend_id"));
                    model.setProfilepic(jsonPayload.getString("profile_link"));
                    model.setUsername(jsonPayload.getString("friend_name"));
                    model.setStatus(jsonPayload.getString("state"));
                    model.setIs_celeb(jsonPayload.getString("is_celeb"));
                    if (jsonPayload.has("is_followed"))
                        model.setIs_followed(jsonPayload.getString("is_followed"));
                    // Increments the pending request count by one for each received request.
                    MainStorageUtil.updateFriendRequestCount(1);

                    // On the following screen the entry is added and the list re-sorted in place;
                    // otherwise storage and the corner counters are updated.
                    if (ApplicationController.currentActivityContext instanceof FollowingUsersActivity) {
                        ((FollowingUsersActivity) ApplicationController.currentActivityContext).addFriendItemObject(model);
                        ((FollowingUsersActivity) ApplicationController.currentActivityContext).arraySorting();
                    } else {
                        MainStorageUtil.getInstance().addFollowingItem(model);
                        MainStorageUtil.updateFriendListAndNotificationCountInMyCorner(model);

                    }
                    // Uses the three-argument broadcast with status code 1.
                    BroadCastHandler.sendFriendStatusChangedBroadcast(this, model, 1);
                    if (ApplicationController.currentActivityContext instanceof FriendsProfileActivity)
                        ((FriendsProfileActivity) ApplicationController.currentActivityContext).setStateLocally(jsonPayload.getString("friend_id"), jsonPayload.getString("state"));
                }
            } else if (notificationType.equals("VIDEO_MESSAGE")) {
                // "friend_id" is read before the branch because it is needed both for the
                // per-friend unread count and for the chat intent.
                String frendid = jsonPayload.getString("friend_id");
                if (ApplicationController.currentActivityContext != null) {
                    MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                    // Unread, total and per-friend unread counts each go up by one, then listeners
                    // are notified.
                    mainStorageUtil.increaseUnreadInboxCount();
                    mainStorageUtil.increaseTotalInboxCount();
                    mainStorageUtil.increaseUnReadInboxCountAgainstFriend(frendid, 1);
                    BroadCastHandler.sendNewMessageBroadcast(this);
                }

                // A tap opens the chat with this friend, passing 1 for "is_friend".
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra(Constants.CHAT_FRIEND_ID, frendid);
                intent.putExtra(Constants.CHAT_FRIEND_NAME, jsonPayload.getString("friend_name"));
                intent.putExtra("is_friend", 1);
            } else if (notificationType.equals("COMMENT_COMMENT") || notificationType.equals("LIKE_COMMENT")
                    || notificationType.equals("BEAM_SHARE") || notificationType.equals("BEAM_UPLOAD_BY_CELEB")) {
                // Comment-level interactions and shares open the comments screen; BEAM_SHARE
                // additionally adds the post to the user's corner.
                intent = new Intent(this, UserCommentsActivity.class);
                // The corner insert happens only while a screen is registered; the comments intent
                // is built regardless.
                if (notificationType.equals("BEAM_SHARE") && ApplicationController.currentActivityContext != null) {
                    MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                    if (jsonPayload.has("post")) {
                        String postObj = jsonPayload.getString("post");
                        if (postObj != null && !postObj.equals("null") && !postObj.equals("")) {
                            JSONObject jsonObject = new JSONObject(postObj);
                            BeamResponseObject beamObject = AppUtils.getBeamResponseObjectFromJSON(jsonObject);
                            mainStorageUtil.addPostInMyCorner(beamObject);
                            BroadCastHandler.sendNewPostOnCornerBroadcast(this, beamObject);
                        }
                    }
                }
                // Builds the same header as the post interaction branch, plus the post id and the
                // parent comment id.
                if (jsonPayload.has("post")) {
                    String postObj = jsonPayload.getString("post");
                    if (postObj != null && !postObj.equals("null") && !postObj.equals("")) {
                        ArrayList<FriendModel> friendsLikedModelArrayList = new ArrayList<>();

                        JSONObject mainObject = new JSONObject(postObj);
                        if (mainObject.has("post_like_users")) {
                            JSONArray friendsData = mainObject.getJSONArray("post_like_users");
                            for (int j = 0; j < friendsData.length(); j++) {
                                JSONObject jobj = friendsData.getJSONObject(j);
                                String friendId = jobj.getString("user_id");
                                String friendName = jobj.getString("full_name");
                                String friendImage = jobj.getString("profile_link");
                                FriendModel friendModel = new FriendModel();
                                friendModel.setId(friendId);
                                friendModel.setProfilepic(friendImage);
                                friendModel.setUsername(friendName);
                                friendsLikedModelArrayList.add(friendModel);
                            }
                        }
                        CommentHeader commentHeader = AppUtils.getCommentHeaderFromJSON(mainObject);
                        commentHeader.setPostLikeUsers(friendsLikedModelArrayList);
                        commentHeader.setPostid(jsonPayload.getString("post_id"));

                        // "-1" marks the absence of a parent comment, so the comments screen can
                        // tell a top-level target from a reply.
                        if (jsonPayload.has("parent_comment_id")) {
                            commentHeader.setParentCommentId(jsonPayload.getString("parent_comment_id"));
                        } else {
                            commentHeader.setParentCommentId("-1");
                        }
                        Bundle bundleData = new Bundle();
                        bundleData.putSerializable("commentHeader", commentHeader);
                        intent.putExtras(bundleData);

                    }
                }
            } else {
                // Any unlisted type opens the main screen with no extra data.
                intent = new Intent(this, MainActivity.class);
            }

            // The flag is added only when no activity context is registered.
            if (ApplicationController.currentActivityContext == null) {
                intent.putExtra("is_app_running", true);
            }
            // Extras shared by every type, so the opened screen can tell it was launched from a
            // notification and which one.
            intent.putExtra("notifyId", true);
            intent.putExtra("notification_id", notificationId);
            // CLEAR_TOP reuses an existing instance of the target activity and removes the screens
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the low 28 bits of the current time, a positive int that differs
            // between notifications, so FLAG_UPDATE_CURRENT does not overwrite the extras of an
            // earlier, still pending notification.
            PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // From Oreo on a notification must belong to a channel, so a separate builder path is
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotificationInDrawerOreo(contentIntent);
            } else {
                showNotificationInDrawer(intent, contentIntent);
            }
        } catch (Exception e) {
            // A missing required key in any branch ends here and no notification is posted.
            e.printStackTrace();
        }
    }

    /**
     * Copies friend fields from the payload, setting each only when its key is present, so unlike
     * the branches above an absent key leaves a field at its default instead of throwing.
     */
    private FriendModel getFriendModelFromNotification(JSONObject payload) throws JSONException {
        FriendModel model = new FriendModel();
        if (payload.has("friend_id"))
            model.setId(payload.getString("friend_id"));
        if (payload.has("profile_link"))
            model.setProfilepic(payload.getString("profile_link"));
        if (payload.has("friend_name"))
            model.setUsername(payload.getString("friend_name"));
        if (payload.has("state"))
            model.setStatus(payload.getString("state"));
        if (payload.has("is_celeb"))
            model.setIs_celeb(payload.getString("is_celeb"));
        if (payload.has("is_followed"))
            model.setIs_followed(payload.getString("is_followed"));
        return model;
    }

    /**
     * Method showing notification in drawer if sdk >=26
     * @param contentIntent
     */
    private void showNotificationInDrawerOreo(PendingIntent contentIntent) {
        // The app name doubles as the user-visible channel name.
        String channelName = getString(R.string.app_name);
        // The level check is repeated so the Oreo-only APIs below stay guarded even if this method
        // is called from elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with the sound cleared makes these notifications silent; creating a
            // channel whose id already exists does not change its settings.
            NotificationChannel channel = new NotificationChannel("hpc_notifier", channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null,null);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.hpc_notification)
                    .setChannelId("hpc_notifier")
                    .build();
            // The tap target is assigned on the built object because it is not set on the builder.
            notification.contentIntent = contentIntent;
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            // A fixed id of 1 means each new notification replaces the previous one on Oreo and
            // later, so only the latest message is visible.
            notificationManager.notify(1, notification);

        }
    }

    /**
     * Method showing notification in drawer if sdk < 26
     * @param intent
     * @param contentIntent
     * @throws JSONException
     */
    private void showNotificationInDrawer(Intent intent, PendingIntent contentIntent) throws JSONException {
        // Pre-Oreo notifications cancel themselves when tapped and play the default sound.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.app_name))
                        .setSmallIcon(R.drawable.hpc_notification)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                        .setContentText(notificationText).setAutoCancel(true);


        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        // setStyle keeps only the last style, so this inbox style replaces the big text style set
        // on the builder above.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(getString(R.string.app_name));

        // Adds the message as a line in the expanded layout
        inboxStyle.addLine(notificationText);
        mBuilder.setStyle(inboxStyle);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // Video messages use the friend id as notification id, so a newer message from the same
        // friend replaces the older one.
        int notifiyId;
        if(notificationType.equals("VIDEO_MESSAGE")){
            notifiyId = StringValueParser.parseInt(jsonPayload.getString("friend_id"));
        }else notifiyId = (new Random().nextInt(8999) + 1000);

        mNotificationManager.notify(notifiyId, mBuilder.build());
    }

}
