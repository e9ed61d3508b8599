/*
 * Maps one post (beam) from the server's JSON through Gson field names, adding its data to
 * ParentPostModel, and also carries some unannotated fields such as uploadid and progress. Most
 * string fields start as a single space or an empty string. Keys missing from the JSON therefore
 * still read as non-null when Gson builds the object through the no-argument constructor. The full
 * name is kept as received and decrypted on every read. The thumbnail choice depends on a GIF flag
 * in Config, and toString turns the whole object back into JSON.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import java.io.Serializable;
import java.util.ArrayList;

public class BeamResponseObject extends ParentPostModel implements Serializable   {


    /**
     * A single space, unlike an empty string, is not empty for TextUtils.isEmpty, so emptiness
     * checks treat these defaults as present values.
     */
    @SerializedName("profile_link")
    private String profileurl = " ";
    /**
     * Held in the received form; getFullName and getUsernameIfNotAnonymous both pass it through
     * MyWorkingExcryption.decrypt.
     */
    @SerializedName("full_name")
    private String fullName = " ";
    @SerializedName("filter")
    private String filter = " ";
    /**
     * getUsernameIfNotAnonymous reads this through Utils.toBoolean to decide whether to hide the
     * name.
     */
    @SerializedName("is_anonymous")
    private String is_anonymous = " ";

    @SerializedName("seen_count")
    private String seen = " ";
    @SerializedName("mute")
    private String mute = " ";
    /**
     * The JSON key caption, which VideoPostUploadHandler also sends, lands in status.
     */
    @SerializedName("caption")
    private String status = " ";
    @SerializedName("id")
    private String postid = " ";
    /**
     * Replaced through setReply_count, which logs the old and new values.
     */
    @SerializedName("reply_count")
    private String reply_count = " ";
    @SerializedName("video_link")
    private String videourl = " ";
    /**
     * Unlike the fields around it, this defaults to an empty string, not a space.
     */
    @SerializedName("m3u8_video_link")
    private String m3u8Videourl = "";
    @SerializedName("liked_by_me")
    private String islike = " ";
    @SerializedName("like_count")
    private String likes = " ";
    @SerializedName("comment_count")
    private String comments = " ";
    @SerializedName("privacy")
    private String privacy = " ";
    @SerializedName("topic_id")
    private String topic_id = " ";
    @SerializedName("user_id")
    private String user_id = " ";
    @SerializedName("uploaded_date")
    private String uploadedDate = "";

    @SerializedName("current_datetime")
    private String currentDateTime = "";

    /**
     * Has no initializer, so this list, like postLikeUsers, stays null when the key is missing.
     */
    @SerializedName("tag_friends")
    public ArrayList<FriendModel> tagg_freinds;
    @SerializedName("video_thumbnail_link")
    private String videothumnail = " ";
    /**
     * Null when absent; getGifOrThumbnail then falls back to the static thumbnail.
     */
    @SerializedName("video_thumbnail_gif")
    private String videThumbnailGif;

    @SerializedName("video_length")
    private String video_length;
    private String ispost = " ";
    private String isaudio;
    private String listid;
    @SerializedName("post_like_users")
    public ArrayList<FriendModel> postLikeUsers;
    @SerializedName("is_celeb")
    private String is_celeb;
    @SerializedName("beam_share_url")
    private String beamShareUrl;
    @SerializedName("deep_link")
    private String deepLink;

    /**
     * An int, so it is 0 when absent rather than a string placeholder.
     */
    @SerializedName("seen_by_receiver")
    private int seenByReceiver = 0;

    private String localimage;

    private String uploadid;

    /**
     * Unannotated and defaults to 0; setProgress and getProgress only store and return it.
     */
    private int progress;

    public String getProfileurl() {
        return profileurl;
    }
    public String getPrivacy() {
        return privacy;
    }

    @SerializedName("cover_link")
    private String coverPhoto;

    /**
     * An int mapped from beam_type, so it is 0 when the key is absent.
     */
    @SerializedName("beam_type")
    private  int beamType;

    public String getM3u8Videourl() {
        return m3u8Videourl;
    }

    public void setM3u8Videourl(String m3u8Videourl) {
        this.m3u8Videourl = m3u8Videourl;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getFullName() {
        // Decrypts on every call without caching the result, and the raw value stays in fullName.
        return MyWorkingExcryption.decrypt(fullName);

    }

    public String getStatus() {
        return status;
    }

    public String getMute() {
        return mute;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public String getPostid() {
        return postid;
    }

    public String getSeen() {
        return seen;
    }

    public String getListid() {
        return listid;
    }

    public void setListid(String listid) {
        this.listid = listid;
    }

    public String getVideourl() {
        return videourl;
    }


    public ArrayList<FriendModel> getTagg_freinds() {
        return tagg_freinds;
    }

    public String getThumbnail() {
        return videothumnail;
    }

    public String getGifThumbnail() {return videThumbnailGif;}

    public String getGifOrThumbnail() {
        // The GIF is used only when it is non-empty and Config.GIF_ENABLED is set. For example, a
        // null GIF returns videothumnail, which is a single space if the JSON left it out.
        if(!MyTextUtils.isEmpty(getGifThumbnail()) && Config.GIF_ENABLED) {
            return getGifThumbnail();
        } else {
            return getThumbnail();
        }
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getIslike() {
        return islike;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public String getLikes() {
        return likes;
    }

    public String getComments() {
        return comments;
    }

    public String getIspost() {
        return ispost;
    }

    public String getUploadedDate() {
        return uploadedDate;
    }
    /**
     * Holds unique_time, which is separate from uploaded_date and order_timestamp; each of those
     * has its own field.
     */
    @SerializedName("unique_time")
    private String timestamp;


    public void setUploadedDate(String uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public String getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public ArrayList<FriendModel> getPostLikeUsers() {
        return postLikeUsers;
    }

    public void setPostLikeUsers(ArrayList<FriendModel> postLikeUsers) {
        this.postLikeUsers = postLikeUsers;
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

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    private String tagFriendIds;

    public void setSeen(String seen) {
        this.seen = seen;
    }

    private String tagIds;

    public String getTagFriendIds() {
        return tagFriendIds;
    }

    public void setTagFriendIds(String tagFriendIds) {
        this.tagFriendIds = tagFriendIds;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    private String method;

    public int getBeamType() {
        return beamType;
    }
    public OriginalBeamData getOriginalBeamData() {
        return originalBeamData;
    }


    public void setBeamType(int beamType) {
        this.beamType = beamType;
    }

    /**
     * A nested object that is null when the JSON has no original_beam_data.
     */
    @SerializedName("original_beam_data")
    private OriginalBeamData originalBeamData;


    @SerializedName("viewed_by_me")
    private int isViewedByMe;

    public int getIsViewedByMe() {
        return isViewedByMe;
    }

    public void setIsViewedByMe(int isViewedByMe) {
        this.isViewedByMe = isViewedByMe;
    }

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    private String commentData;


    public void setOriginalBeamData(OriginalBeamData originalBeamData) {
        this.originalBeamData = originalBeamData;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and writes every non-static, non-transient field under
        // its serialized name, including inherited ParentPostModel fields. For example, status is
        // written as caption.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    @SerializedName("parent_id")
    private String parentId;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentBeamName() {
        return parentBeamName;
    }

    public void setParentBeamName(String parentBeamName) {
        this.parentBeamName = parentBeamName;
    }

    @SerializedName("parent_user_name")
    private String parentBeamName;

    public String getUsernameIfNotAnonymous(Context context) {
        // When Utils.toBoolean reports is_anonymous as true, the localized anonymous label
        // replaces the name. Otherwise the method returns the decrypted full name, as getFullName
        // does.
        if(Utils.toBoolean(is_anonymous)) {
            return context.getString(R.string.anonymous_small);
        } else {
            return MyWorkingExcryption.decrypt(fullName);
        }
    }

    public void setVideThumbnailGif(String videThumbnailGif) {
        this.videThumbnailGif = videThumbnailGif;
    }

    public String getOrderTimeStamp() {
        return orderTimeStamp;
    }

    public void setOrderTimeStamp(String orderTimeStamp) {
        this.orderTimeStamp = orderTimeStamp;
    }

    /**
     * order_timestamp is a different key from unique_time, which is held in timestamp.
     */
    @SerializedName("order_timestamp")
    private String orderTimeStamp;

    public int getSeenByReceiver() {
        return seenByReceiver;
    }

    public void setSeenByReceiver(int seenByReceiver) {
        this.seenByReceiver = seenByReceiver;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }




    public void setFilter(String filter) {


        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }


    /**
     * Sets the field that getThumbnail reads, and that getGifOrThumbnail uses as its fallback.
     */
    public void setVideothumnail(String videothumnail) {
        this.videothumnail = videothumnail;
    }

    public String getLocalimage() {
        return localimage;
    }

    public void setLocalimage(String localimage) {
        this.localimage = localimage;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        // Logged before the assignment, so the message can still show the old value.
        MyLogger.d("HPC_CORNER", "Updating reply count new " + reply_count + " old " + this.reply_count);
        this.reply_count = reply_count;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setIspost(String ispost) {
        this.ispost = ispost;
    }

    /**
     * Writes is_anonymous, which changes what getUsernameIfNotAnonymous returns.
     */
    public void setIsAnnonymous(String is_annonymous) {
        this.is_anonymous = is_annonymous;
    }

    public void setmute(String mute) {
        this.mute = mute;
    }

    public void setuser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setProfileurl(String profileurl) {
        this.profileurl = profileurl;
    }

    /**
     * Stored without change, but getFullName decrypts whatever is stored here, so a value set here
     * comes back through decrypt rather than as given.
     */
    public void setFullName(String fullname) {
        this.fullName = fullname;
    }


}
