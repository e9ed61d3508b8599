/*
 * One row of the chat inbox as parsed with Gson, with each field bound to a snake_case JSON key
 * such as friend_id or unseen_counts. The name is kept as received and run through
 * MyWorkingExcryption.decrypt on each read, while the unseen count can be changed locally after
 * parsing.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import java.io.Serializable;

public class ChatInboxFriendModel implements Serializable {
    @SerializedName("friend_id")
    String friendId;
    @SerializedName("full_name")
    String fullName;
    @SerializedName("profile_link")
    String profileLink;
    @SerializedName("total_messages")
    String totalMessages;
    @SerializedName("seen_counts")
    String seenCounts;
    @SerializedName("unseen_counts")
    int unSeenCount;
    @SerializedName("is_friend")
    int isFriend;
    /**
     * Declared as Integer rather than int, so it stays null when the key is absent and callers of
     * getIsBlocked must allow for that.
     */
    @SerializedName("is_blocked")
    private Integer isBlocked;

    @SerializedName("video_thumbnail_link")
    private String thumbnailUrl;

    public String getFriendId() {
        return friendId;

    }

    /**
     * Calls decrypt on every read; setFullName stores its argument as given, so a value set
     * through it is also passed through decrypt when read back.
     */
    public String getFullName() {
        return MyWorkingExcryption.decrypt(fullName);
    }

    public String getProfileLink() {
        return profileLink;
    }
    public String getTotalMessage() {
        return totalMessages;
    }
    public String getSeenCount() {
        return seenCounts;
    }

    public int getUnSeenCount() {
        return unSeenCount;
    }

    public void setUnSeenCount(int count) {
         unSeenCount = count;
    }

    public void setFriendId(String friendId) {
        this.friendId=friendId;
    }
    public void setFullName(String fullName) {
        this.fullName=fullName;
    }

    public void setProfileLink(String profileLink) {
        this.profileLink=profileLink;
    }
    public void setTotalMessage(String totalMessage) {
        this.totalMessages=totalMessage;
    }

    public int getIsFriend() {
        return isFriend;

    }


    public Integer getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Integer isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
