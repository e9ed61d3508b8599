/*
 * Holds a user's profile summary as Gson maps it, with all values kept as strings.
 * getFollowersCount and getTotalBeamViews turn a null or blank value into "0", while the other
 * count getters return what is stored, null included. The friend-request and unread-inbox
 * accessors send a debug line to MyLogger.d on every call. Unlike Profile, this class is not
 * Serializable.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;

public class UserProfile {
    @SerializedName("account_type")
    private String accountType;

    @SerializedName("followers_count")
    private String followersCount;

    @SerializedName("following_count")
    private String followingCount;

    /**
     * This field is public as well as reachable through accessors. getTotalBeamViews normalizes
     * its value, but direct reads do not.
     */
    @SerializedName("total_beams_views")
    public String totalBeamViews;

    @SerializedName("beams_count")
    private String beamsCount;

    @SerializedName("is_verified")
    private String isVerified;

    @SerializedName("id")
    private String userId;

    @SerializedName("full_name")
    private String fullName;

    /**
     * followersLikes and comments have no SerializedName, so Gson fills them only from keys with
     * these exact names. Otherwise they get their values through the setters.
     */
    private String followersLikes;

    private String comments;

    /**
     * profileurl maps to "profile_link", and coverPhoto below maps to "cover_link".
     */
    @SerializedName("profile_link")
    private String profileurl;

    /**
     * uploadid is public, with no accessors and no annotation, so Gson binds it to a key named
     * uploadid.
     */
    public String uploadid;

    @SerializedName("cover_link")
    private String coverPhoto;

    @SerializedName("is_celeb")
    private String isCelebrity;

    /**
     * Because this field is public, direct reads and writes skip the logging done in the accessors
     * below.
     */
    @SerializedName("new_requests_count")
    public String requestFriendRequestCount;

    /**
     * Logs the current value under the tag HPC_ before returning, null included, so every read
     * shows in debug output.
     */
    public String getRequestFriendRequestCount() {

        MyLogger.d("HPC_", "Getting friend request count " + requestFriendRequestCount);
        return requestFriendRequestCount;
    }

    public void setRequestFriendRequestCount(String requestFriendRequestCount) {
        MyLogger.d("HPC_", "Settings friend request count " + requestFriendRequestCount);
        this.requestFriendRequestCount = requestFriendRequestCount;
    }

    /**
     * The public fields unReadInboxCount and inboxCount come from "unread_inbox_count" and
     * "inbox_count". Only the unread count logs on access.
     */
    @SerializedName("unread_inbox_count")
    public String unReadInboxCount;

    @SerializedName("inbox_count")
    public String inboxCount;

    public String getInboxCount() {
        return inboxCount;
    }

    public void setInboxCount(String inboxCount) {
        this.inboxCount = inboxCount;
    }

    @SerializedName("invite_text")
    private String inviteText;

    @SerializedName("invite_url")
    private String inviteURL;

    @SerializedName("bio")
    private String bio;

    public String getFollowersLikes() {
        return followersLikes;
    }

    public void setFollowersLikes(String followersLikes) {
        this.followersLikes = followersLikes;
    }

    public void setProfileurl(String profileurl) {
        this.profileurl = profileurl;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getProfileurl() {
        return profileurl;
    }


    /**
     * Checks for null first, because trim on null would throw. It then tests the trimmed text with
     * MyTextUtils.isEmpty, but returns the untrimmed value, so " 12 " comes back as " 12 ".
     */
    public String getFollowersCount() {
        if (followersCount == null || MyTextUtils.isEmpty(followersCount.trim())) {
            return "0";
        }
        return followersCount;
    }


    public String getBeamsCount() {
        return beamsCount;
    }

    public String getFullName() {

        return fullName;
    }

    public String getUserId() {
        return userId;
    }

    public String getIsCelebrity() {
        return isCelebrity;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    /**
     * Unlike getFollowersCount, this has no fallback, so a missing following_count gives null.
     */
    public String getFollowingCount() {
        return followingCount;
    }

    public String getComments() {
        return comments;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    /**
     * Follows the same rule as getFollowersCount: a null value, or one that is empty after
     * trimming, gives "0". Anything else is returned as stored.
     */
    public String getTotalBeamViews() {
        if (totalBeamViews == null || MyTextUtils.isEmpty(totalBeamViews.trim())) {
            return "0";
        }
        return totalBeamViews;
    }

    public void setTotalBeamViews(String totalBeamViews) {
        this.totalBeamViews = totalBeamViews;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Logs under the tag HPC_INBOX on every read, as the setter below does on every write.
     */
    public String getUnReadInboxCount() {
        MyLogger.d("HPC_INBOX", "get un read inbox count " + unReadInboxCount);
        return unReadInboxCount;
    }

    public void setUnReadInboxCount(String unReadInboxCount) {
        MyLogger.d("HPC_INBOX", "set  un read inbox count " + unReadInboxCount);
        this.unReadInboxCount = unReadInboxCount;
    }

    public String getInviteText() {
        return inviteText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public String getInviteURL() {
        return inviteURL;
    }

    public void setInviteURL(String inviteURL) {
        this.inviteURL = inviteURL;
    }

    public void setBeamsCount(String beamsCount) {
        this.beamsCount = beamsCount;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
