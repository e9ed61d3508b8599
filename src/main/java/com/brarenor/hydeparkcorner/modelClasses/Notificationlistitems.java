/*
 * Models one notification row. id, type, user, seen flag, timestamp and a "response" string map
 * come from JSON keys. friendId, message, name and the attached BeamResponseObject have no keys
 * and are set through the full constructor or setters. The seen flag is stored as a string but
 * exposed only as a boolean. isAnonymous inspects the attached post, and getNameIfNotAnnonymous
 * uses it to choose between the stored name and a localized label.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Notificationlistitems implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("type")
    String type;

    @SerializedName("user_id")
    String userId;

    @SerializedName("response")
    HashMap<String, String> response;

    @SerializedName("seen")
    String seen;

    @SerializedName("timestamp")
    String timestamp;


    String friendId;
    String message;
    String name;
    BeamResponseObject postDetails;

    /**
     * Assigns every field directly, keeping the caller's response map and post object by
     * reference.
     */
    public Notificationlistitems(String id, String type, String userId, HashMap<String, String> response, String seen, String timestamp, String friendId, String message, BeamResponseObject postDetails, String name) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.response = response;
        this.seen = seen;
        this.timestamp = timestamp;
        this.friendId = friendId;
        this.message = message;
        this.postDetails = postDetails;
        this.name = name;
    }

    /**
     * Copies the response map into a new HashMap, so later puts on either object's map do not show
     * in the other, while postDetails stays shared. new HashMap<>(null) throws
     * NullPointerException, so the source must have a response map.
     */
    public Notificationlistitems(final Notificationlistitems notificationlistitemsRef) {
        this.id = notificationlistitemsRef.id;
        this.type = notificationlistitemsRef.type;
        this.userId = notificationlistitemsRef.userId;
        this.response = new HashMap<>(notificationlistitemsRef.response);
        this.seen = notificationlistitemsRef.seen;
        this.timestamp = notificationlistitemsRef.timestamp;
        this.friendId = notificationlistitemsRef.friendId;
        this.message = notificationlistitemsRef.message;
        this.postDetails = notificationlistitemsRef.postDetails;
        this.name = notificationlistitemsRef.name;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> getResponse() {
        return this.response;
    }


    public void setResponse(HashMap<String, String> response) {
        this.response = response;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timeStamp) {
        this.timestamp = timeStamp;
    }

    /**
     * Converts through Utils.toInt, whose result must be a String here because setSeen accepts
     * only String.
     */
    public void setIsSeen(boolean seen) {
        setSeen(Utils.toInt(seen));
    }

    public boolean isSeen() {
        return Utils.toBoolean(getSeen());
    }

    /**
     * Private, so outside code reads the seen state only through isSeen's boolean.
     */
    private String getSeen() {
        return this.seen;
    }

    private void setSeen(String seen) {
        this.seen = seen;
    }

    public String getFriendId() {
        return this.friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BeamResponseObject getPostDetails() {
        return this.postDetails;
    }

    public void setPostDetails(BeamResponseObject postDetails) {
        this.postDetails = postDetails;
    }


    /**
     * Returns false when there is no post. If the post's comment data is empty, the post's own
     * is_anonymous value decides. Otherwise the comment data is parsed as JSON, and its
     * "is_anonymous" value, cast to String, decides. A missing key, or unparsable JSON whose
     * JSONException is caught and printed, falls through to false.
     */
    public boolean isAnonymous() {
        if (postDetails != null) {
            if (MyTextUtils.isEmpty(postDetails.getCommentData())) {
                return Utils.toBoolean(postDetails.getIs_anonymous());
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(postDetails.getCommentData());
                    if (jsonObject.has("is_anonymous")) {
                        return Utils.toBoolean((String) jsonObject.get("is_anonymous"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }

    /**
     * For an anonymous post this yields R.string.anonymous_small from the given Context; otherwise
     * it returns getName(), which stays null if no name was supplied.
     */
    public String getNameIfNotAnnonymous(Context context) {
        if (isAnonymous())
            return context.getString(R.string.anonymous_small);
        else
            return getName();
    }
}
