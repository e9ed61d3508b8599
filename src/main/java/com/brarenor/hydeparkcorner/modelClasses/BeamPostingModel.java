/*
 * Holds what the user chose while composing or editing a post or comment: text, privacy, reply
 * settings, media paths, rotation and post type, as a Serializable bean. The privacy getters turn
 * the stored privacy string into a string resource ID, and they write PUBLIC back into the field
 * when it is empty. getMethodName picks the edit call from postType. toBeamToUpload copies a
 * subset into the BeamToUpload that VideoPostUploadHandler turns into request parameters.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class BeamPostingModel implements Serializable {
    private String description, privacy, mute;
    private String commentLimit;
    private boolean isAnonymous, isAudio;
    private int postType;
    private String isFrom;
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private String postId;
    private String commentId;
    private boolean isEditing;

    private String setTopicId;
    private String videoLength;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    private String videoPath;
    private ArrayList<FriendModel> tagFriends;
    /**
     * Gson reads and writes this field under the key timestamp.
     */
    @SerializedName("timestamp")
    private String timeStamp;

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public void setImagePath2(String imagePath2) {
        this.imagePath2 = imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    public void setImagePath3(String imagePath3) {
        this.imagePath3 = imagePath3;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public void setIsFrom(String isFrom) {
        this.isFrom = isFrom;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public BeamPostingModel() {
    }


    /**
     * Returns a string resource ID for the privacy label, or 0 for any value other than FRIENDS,
     * PUBLIC or PRIVATE, so callers must check for 0 before resolving it. An empty privacy such as
     * "" is first stored as PUBLIC and then yields R.string.everyone.
     */
    public int getPrivacyNameForComment(){
        if(TextUtils.isEmpty(privacy)) {
            // The default stays in the field, so later getPrivacy calls return PUBLIC rather than
            // an empty value.
            privacy = "PUBLIC";
        }
        if(privacy.equals("FRIENDS")) {
            return R.string.friends;
        }  else if(privacy.equals("PUBLIC")) {
            return R.string.everyone;
        } else if(privacy.equals("PRIVATE")) {
            return R.string.only_me;
        } else {
            return 0;
        }
    }
    /**
     * Uses the same mapping as getPrivacyNameForComment, except that PUBLIC splits on
     * isSpeakersCorner into the speakers corner label or the hall of fame label.
     */
    public int getPrivacyNameForPost(boolean isSpeakersCorner){
        if(TextUtils.isEmpty(privacy)) {
            privacy = "PUBLIC";
        }
        if(privacy.equals("FRIENDS")) {
            return R.string.friends;
        }  else if(privacy.equals("PUBLIC")) {
            if(isSpeakersCorner) {
                return R.string.speakers_corner;
            } else {
                return R.string.hall_of_fame;
            }
        } else if(privacy.equals("PRIVATE")) {
            return R.string.only_me;
        } else {
            return 0;
        }
    }
    public void setCommentLimit(String commentLimit) {
        this.commentLimit = commentLimit;
    }

    public String getCommentLimit() {
        return commentLimit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTagFriends(ArrayList<FriendModel> tagFriends) {
        this.tagFriends = tagFriends;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    /**
     * Stores into the field named setTopicId; the class has no getter for it.
     */
    public void setTopicId(String setTopicId) {
        this.setTopicId = setTopicId;
    }

    public void setIsEditingBeam(boolean editing) {
        setEditing(editing);
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean Editing) {
        isEditing = Editing;
    }

    /**
     * Defaults to "-1". isStopReplies is true only for exactly "0", so "-1" or any other count
     * leaves replies open. setReplyCount must not pass null, because isStopReplies calls equals on
     * this field.
     */
    private String replyCount = "-1";

    public String getReplyCount() {
        return replyCount;
    }

    public boolean isStopReplies() {
        if(replyCount.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * rotationFlag is carried on to BeamToUpload in toBeamToUpload.
     */
    public void setRotationFlag(int rotationFlag) {
        this.rotationFlag = rotationFlag;
    }

    private int rotationFlag;
    public int getRotationFlag() {
        return rotationFlag;
    }

    // edit post and comment
    public String getMethodName() {
        // Any postType other than COMMENT, including POST, gets editPost.
        if(postType == Constants.BeamPostType.COMMENT.getValue()) {
            return "editComment";
        } else if(postType == Constants.BeamPostType.POST.getValue()) {
            return "editPost";
        }
        return "editPost";
    }

    /**
     * Fills the upload object with fixed values for the reply limit ("-1"), the description (a
     * single space) and anonymity (false, through Utils.toInt). It does not use the description,
     * commentLimit or isAnonymous held here. Privacy, video length, rotation and timestamp are
     * copied as they are.
     */
    public BeamToUpload toBeamToUpload() {
        BeamToUpload beamToUpload = new BeamToUpload();
        // The first image path becomes the thumbnail file, which is uploaded as
        // video_thumbnail_link.
        beamToUpload.setThumbnailLink(getImagePath1());
        beamToUpload.setVideoPath(getVideoPath());
        beamToUpload.setCommentLimit("-1");
        beamToUpload.setDescription(" ");
        beamToUpload.setIsAnnonymous(Utils.toInt(false));
        beamToUpload.setPrivacy(getPrivacy());
        beamToUpload.setVideoLength(getVideoLength());
        beamToUpload.setRotationFlag(getRotationFlag());
        beamToUpload.setTimeStamp(getTimeStamp());
        return beamToUpload;
    }
}
