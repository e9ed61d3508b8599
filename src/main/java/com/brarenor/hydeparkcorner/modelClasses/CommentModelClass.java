/*
 * Holds one comment read from JSON. Gson @SerializedName keys map server fields onto private
 * members, and getters and setters expose them. Most values, counts and flags included, are kept
 * as strings. Many default to a single space, a few to "" or "0", and the rest start null, so when
 * Gson fills an instance any key the reply leaves out keeps its default. Members without a key
 * bind under their Java names. Only two getters do more than return a field: getUsername passes
 * the stored name through MyWorkingExcryption.decrypt, and getGifOrThumbnail picks between two
 * preview links.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModelClass extends ParentPostModel implements Serializable {

    /**
     * An int, kept apart from the string mute below, which defaults to "0"; neither field's setter
     * touches the other.
     */
    private int canMute;
    private String isaudio, timeStamp, uploadid, localImage;

    /**
     * Read by getGifOrThumbnail, which prefers this link over videothumnail whenever
     * MyTextUtils.isEmpty does not report it empty.
     */
    @SerializedName("video_thumbnail_gif")
    private String videThumbnailGif;


    /**
     * Written by both setIsOffline and setOffline, so either one changes what isOffline returns.
     */
    private boolean isOffline;


    /**
     * The single-space default is not an empty string, so a reply that omits "profile_link" still
     * yields a one-character value rather than null.
     */
    @SerializedName("profile_link")
    private String profileurl = " ";

    /**
     * Stored exactly as the reply or setUsername supplied it; only getUsername applies
     * MyWorkingExcryption.decrypt.
     */
    @SerializedName("full_name")
    private String username = " ";


    @SerializedName("liked_by_me")
    private String islike = " ";


    @SerializedName("caption")
    private String status = " ";

    @SerializedName("reply_count")
    private String reply_count = " ";

    /**
     * Defaults to "0" rather than the single space used by the neighbouring fields.
     */
    @SerializedName("mute")
    private String mute = "0";

    @SerializedName("is_anonymous")
    private String is_anonymous = " ";

    @SerializedName("seen_count")
    private String seen = " ";

    @SerializedName("video_length")
    private String video_length = " ";

    @SerializedName("user_id")
    private String user_id = " ";

    @SerializedName("id")
    private String postid = " ";

    /**
     * Has no JSON key and starts as a single space; setListid is its only writer in this class.
     */
    private String listid = " ";

    @SerializedName("image_link")
    private String Imageurl = " ";

    @SerializedName("video_link")
    private String videourl = " ";

    @SerializedName("m3u8_video_link")
    private String m3u8Url = " ";

    @SerializedName("comment_like_count")
    private String likes = " ";

    @SerializedName("comment_count")
    private String comments = " ";

    @SerializedName("video_thumbnail_link")
    private String videothumnail = " ";


    /**
     * uploadedDate and currentDateTime default to "" and have getters only, so after construction
     * only deserialization can change them.
     */
    @SerializedName("uploaded_date")
    private String uploadedDate = "";

    @SerializedName("current_datetime")
    private String currentDateTime = "";


    /**
     * Public as well as returned by getPostLikeUsers, so callers can replace or mutate the list
     * directly; it starts null.
     */
    @SerializedName("post_like_users")
    public ArrayList<FriendModel> postLikeUsers;

    @SerializedName("is_celeb")
    private String is_celeb;

    @SerializedName("beam_share_url")
    private String beamShareUrl = "";

    @SerializedName("deep_link")
    private String deepLink = "";

    @SerializedName("unique_time")
    private String uniqueTime;

    /**
     * Starts at 0 and is changed only by setProgress.
     */
    private int progress = 0;

    /**
     * parentCommentId and parentPostId start null, and getParentCommentId returns them unchanged,
     * with no "-1" substitution like NotificationCommentModel's.
     */
    @SerializedName("parent_id")
    private String parentCommentId;

    @SerializedName("post_id")
    private String parentPostId;

    public int getCanMute() {
        return canMute;
    }

    public void setCanMute(int canMute) {
        this.canMute = canMute;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getProfileurl() {
        return profileurl;
    }

    public void setProfileurl(String profileurl) {
        this.profileurl = profileurl;
    }

    public String getUsername() {
        // Decrypts on every call rather than caching, so the result follows the current field;
        // setUsername stores its argument unchanged, so a value set there is also read back
        // through decrypt.
        return MyWorkingExcryption.decrypt(this.username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getVideo_length() {
        return video_length;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getListid() {
        return listid;
    }

    public void setListid(String listid) {
        this.listid = listid;
    }

    public String getImageurl() {
        return Imageurl;
    }


    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setVideoThumbnail(String thumnail) {
        this.videothumnail = thumnail;
    }

    public String getVideothumnail() {
        return videothumnail;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public String getUploadedDate() {
        return uploadedDate;
    }

    public String getCurrentDateTime() {
        return currentDateTime;
    }


    public ArrayList<FriendModel> getPostLikeUsers() {
        return postLikeUsers;
    }

    public String getIs_celeb() {
        return is_celeb;
    }

    public void setIs_celeb(String is_celeb) {
        this.is_celeb = is_celeb;
    }

    public String getBeamShareUrl() {
        return beamShareUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getUniqueTime() {
        return uniqueTime;
    }


    /**
     * setIsOffline here and setOffline below assign the same field.
     */
    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }


    /**
     * Returns the GIF preview unless MyTextUtils.isEmpty reports it empty, else the static
     * thumbnail. For example, if the GIF link counts as empty and the reply had no
     * "video_thumbnail_link" key, the result is videothumnail's single-space default.
     */
    public String getGifOrThumbnail() {
        if (!MyTextUtils.isEmpty(getVideThumbnailGif()))
            return getVideThumbnailGif();
        else return getVideothumnail();
    }

    public String getVideThumbnailGif() {
        return videThumbnailGif;
    }

    public void setVideThumbnailGif(String videThumbnailGif) {
        this.videThumbnailGif = videThumbnailGif;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public void setUniqueTime(String uniqueTime) {
        this.uniqueTime = uniqueTime;
    }
}
