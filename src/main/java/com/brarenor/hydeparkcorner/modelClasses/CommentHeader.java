/*
 * Describes one beam or comment as shown in a feed: author, media links, counts, flags and share
 * data, on top of what ParentPostModel provides. Several getters compute their result rather than
 * return the raw field. Names pass through MyWorkingExcryption.decrypt, empty type and
 * parent-comment values are replaced with fixed defaults, and the upload date is turned into
 * relative-time text. getBeamPostingModel copies a subset of these fields into a new
 * BeamPostingModel.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentHeader extends ParentPostModel implements Serializable {

    private String mute;
    private String likes;
    private String username;
    private int canMute;

    private OriginalBeamData beamData;

    /**
     * beams url for sharing
     */
    private String beamShareUrl, deepLink;

    /**
     * parent beam name, stored encrypted.
     */
    private String parentBeamName;


    private String parentCommentId;
    private String is_celeb;
    /**
     * Defaults to a single space rather than null, as do reply_count and status below, so their
     * getters return " " until a value is set; getUsernameIfNotAnonymous passes this text to
     * Utils.toBoolean.
     */
    private String is_anonymous = " ";

    /**
     * Returns a single space when beamType is null or empty, so callers always get a non-null
     * string; getBeamTypeInt reads the raw field and does not see this substitution.
     */
    public String getBeamType() {
        return TextUtils.isEmpty(beamType) ? " " : beamType;
    }

    public OriginalBeamData getBeamData() {
        return beamData;
    }

    private String islike;
    private String commentsCount;
    private String ispost;

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private boolean autoPlay;

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }


    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Maps both a null or empty value and "0" to "-1": null gives "-1", "0" gives "-1", and "57"
     * gives "57".
     */
    public String getParentCommentId() {
        return TextUtils.isEmpty(parentCommentId) || parentCommentId.equals("0") ? "-1" : parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getPrivacy() {
        return privacy;
    }

    private String privacy;

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    private String m3u8Url;

    public void setVideothumnail(String videothumnail) {
        this.videothumnail = videothumnail;
    }

    /**
     * Prefers the animated thumbnail: if MyTextUtils reports videThumbnailGif as empty, the still
     * videothumnail is returned, otherwise the gif link. For example, a null gif with a thumbnail
     * of "t.jpg" yields "t.jpg".
     */
    public String getGifOrThumbnail() {
        if (MyTextUtils.isEmpty(getVideThumbnailGif())) {
            return getVideothumnail();

        } else {
            return getVideThumbnailGif();
        }
    }
    public String getVideothumnail() {
        return videothumnail;
    }

    public String getProfileurl() {
        return profileurl;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setProfileurl(String profileurl) {
        this.profileurl = profileurl;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }


    public String getReply_count() {
        return reply_count;
    }

    private String videothumnail;


    private String seen;
    private String reply_count = " ";
    private String status = " ";
    private String postid;
    private String caption;
    private String videourl;
    private String timestamp;
    private String video_length;
    private String profileurl;
    private String user_id;
    /**
     * The only field here with an explicit JSON key; when this class is read with Gson, the other
     * fields match keys spelled exactly like their field names, such as postid or user_id.
     */
    @SerializedName("video_thumbnail_gif")
    private String videThumbnailGif;


    public String getUploadedDate() {
        return uploadedDate;
    }

    public void setUploadedDate(String uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public String getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    /**
     * Both start as empty strings rather than null; uploadedDate feeds getCalculatedUpTime, and
     * currentDateTime becomes the timestamp in getBeamPostingModel.
     */
    private String uploadedDate ="";

    private String currentDateTime ="";

    /**
     * Utils.toBoolean decides from is_anonymous. When it returns true, a localized anonymous label
     * replaces the name; otherwise the stored username is decrypted exactly as getUsername does.
     */
    public String getUsernameIfNotAnonymous(Context context) {
        if (Utils.toBoolean(is_anonymous)) {
            return context.getString(R.string.anonymous_small);
        } else {
            return MyWorkingExcryption.decrypt(username);

        }

    }

    public String getUsername() {
        return MyWorkingExcryption.decrypt(username);
    }

    public String getStatus() {
        return status;
    }

    public String getMute() {
        return mute;
    }

    public String getPostid() {
        return postid;
    }

    public String getSeen() {
        return seen;
    }

    public String getVideourl() {
        return videourl;
    }


    public String getVideo_length() {
        return video_length;
    }

    public String getIslike() {
        return islike;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getLikes() {
        return likes;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setmute(String mute) {
        this.mute = mute;
    }



    public void setIspost(String isPost) {
        ispost = isPost;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    /**
     * Public as well as settable, so code can reach this list directly and not only through
     * setPostLikeUsers.
     */
    public ArrayList<FriendModel> postLikeUsers;

    public void setPostLikeUsers(ArrayList<FriendModel> postLikeUsers) {
        this.postLikeUsers = postLikeUsers;
    }

    public String getIs_celeb() {
        return is_celeb;
    }

    public void setIs_celeb(String is_celeb) {
        this.is_celeb = is_celeb;
    }

    public ArrayList<FriendModel> tagg_freinds;

    public String getBeamShareUrl() {
        return beamShareUrl;
    }

    public void setBeamShareUrl(String beamShareUrl) {
        this.beamShareUrl = beamShareUrl;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public void setBeamType(String type) {
        this.beamType = type;
    }

    private String beamType;


    private String imageurl;
    private int position;
    private String action;


    public void setBeamData(OriginalBeamData beamData) {
        this.beamData = beamData;
    }

    /**
     * Returns the list object itself, so any change the caller makes shows up in this model.
     */
    public ArrayList<FriendModel> getTagg_freinds() {
        return tagg_freinds;
    }


    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }


    private String idToGoBack;

    public String getIdToGoBack() {
        return idToGoBack;
    }

    public void setIdToGoBack(String idToGoBack) {
        this.idToGoBack = idToGoBack;
    }

    public String getParentBeamName() {
        return MyWorkingExcryption.decrypt(parentBeamName);
    }

    public void setParentBeamName(String parentBeamName) {
        this.parentBeamName = parentBeamName;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getCaption() {
        return caption;
    }

    public int getPosition() {
        return position;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Both arrays are stored and returned as given, without copying; nothing here keeps uriList
     * and extensionsList the same length.
     */
    private String[] uriList;

    public void setUriList(String[] uriList) {
        this.uriList = uriList;
    }

    public String[] getUriList() {
        return uriList;
    }

    private String[] extensionsList;

    public void setExtensionsList(String[] extensionsList) {
        this.extensionsList = extensionsList;
    }

    public String[] getExtensionsList() {
        return extensionsList;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    private String coverPhoto;

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    /**
     * gets video thumbnail gif.
     */
    public String getVideThumbnailGif() {
        return videThumbnailGif;
    }

    public void setVideThumbnailGif(String videThumbnailGif) {
        this.videThumbnailGif = videThumbnailGif;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds a new BeamPostingModel on each call. The timestamp comes from currentDateTime, not
     * from the timestamp field, the image from getGifOrThumbnail, and the post id straight from
     * postid. Other fields of the result keep whatever defaults BeamPostingModel has.
     */
    public BeamPostingModel getBeamPostingModel() {
        BeamPostingModel beamPostingModel = new BeamPostingModel();
        beamPostingModel.setTimeStamp(getCurrentDateTime());
        beamPostingModel.setPrivacy(getPrivacy());
        beamPostingModel.setVideoPath(getVideourl());
        beamPostingModel.setVideoLength(getVideo_length());
        beamPostingModel.setImagePath1(getGifOrThumbnail());
        beamPostingModel.setDescription(getCaption());
        beamPostingModel.setPostId(postid);
        return beamPostingModel;
    }
    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }


    /**
     * Only the exact text "post_type_post" gives 0; null, empty and every other value give 1,
     * because the literal is compared against the raw field.
     */
    public int getBeamTypeInt() {
        if("post_type_post".equals(beamType)){
            return 0;
        }else   return 1;
    }

    private String commentId;
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }
    public int getCanMute() {
        return canMute;
    }

    public void setCanMute(int canMute) {
        this.canMute = canMute;
    }

    /**
     * Chains three DateTimeUtils calls: uploadedDate is converted to a local date,
     * getDateDifference computes a difference from that date, and getPassedTime turns the
     * difference into display text. Both the input and the result are logged under the HPC_STO tag
     * before the text is returned.
     */
    public String getCalculatedUpTime(Context context) {
        String calcalatedUpTime=DateTimeUtils.getPassedTime(context,
                DateTimeUtils.getDateDifference(DateTimeUtils.getDateInLocal(context, uploadedDate)));
        MyLogger.d("HPC_STO","converted "+ uploadedDate+" to short time "+calcalatedUpTime);
        return  calcalatedUpTime;
    }

}
