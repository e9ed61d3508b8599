/*
 * Holds the details of one pending upload (file path, caption, tags, privacy, timing and flags) as
 * strings, filled through setters and read back through getters. Two setters change their input on
 * the way in: the description is Java-escaped and one trailing comma is dropped from tag lists, so
 * the getters return that form rather than what was passed. toString turns the whole object into
 * JSON with Gson, and isSizeGraterThenSizeLimit hands the stored video path to
 * Utils.isNeedToCompress.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.Gson;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;

public class BeamToUpload implements Serializable {
    private String thumbnailLink;
    private String description;
    private String mute;
    private String isAnnonymous;
    private String timeStamp;
    private String videoLength;
    private String commentLimit;
    private String privacy;
    private String postId;
    private String parentCommentId;
    private String taggedFriends;
    private String hashTags;
    private String videoPath;
    private String postType;
    private String isAudio;
    private String postTypeForUpload;

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    private String uploadStatus;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Starts as "0", so a new object already carries a status before any setter runs; uploadStatus
     * is a separate field with no default.
     */
    private String status = "0";

    private int rotationFlag;

    /**
     * Gson writes every instance field, using the field names as keys; with Gson's default
     * settings, string fields that are still null are left out, while status and rotationFlag
     * always appear.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }

    public String getDescription() {
        return description;
    }

    /**
     * escapeJava turns control characters, quotes and backslashes into escape sequences, so a
     * caption containing a line break is stored as the two characters backslash and n, and
     * getDescription returns that escaped text.
     */
    public void setDescription(String description) {
        this.description = StringEscapeUtils.escapeJava(description);
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getIsAnnonymous() {
        return isAnnonymous;
    }

    public void setIsAnnonymous(String isAnnonymous) {
        this.isAnnonymous = isAnnonymous;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getCommentLimit() {
        return commentLimit;
    }

    public void setCommentLimit(String commentLimit) {
        this.commentLimit = commentLimit;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getTaggedFriends() {
        return taggedFriends;
    }

    /**
     * Drops exactly one trailing comma, so "12,34," becomes "12,34" and "12,," becomes "12,"; a
     * value with no trailing comma, or one MyTextUtils reports as empty, is stored unchanged.
     */
    public void setTaggedFriends(String taggedFriends) {
        //check for comma at the end.
        if (!MyTextUtils.isEmpty(taggedFriends) && taggedFriends.endsWith(",")) {
            try {
                this.taggedFriends = taggedFriends.substring(0, taggedFriends.length() - 1);
            } catch (Exception e) {
                this.taggedFriends = "";
                e.printStackTrace();
            }

        } else {
            this.taggedFriends = taggedFriends;
        }
    }

    public String getHashTags() {
        return hashTags;
    }

    /**
     * Applies the same single trailing-comma trim as setTaggedFriends, so "#a,#b," is stored as
     * "#a,#b".
     */
    public void setHashTags(String hashTags) {
        //check for comma at the end.
        if (!MyTextUtils.isEmpty(hashTags) && hashTags.endsWith(",")) {
            try {
                this.hashTags = hashTags.substring(0, hashTags.length() - 1);
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {
            this.hashTags = hashTags;
        }

    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setRotationFlag(int rotationFlag) {
        this.rotationFlag = rotationFlag;

    }

    public int getRotationFlag() {
        return rotationFlag;
    }

    public String isAudio() {
        return isAudio;

    }


    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostType() {
        return postType;
    }

    public void setIsAudio(String isAudio) {
        this.isAudio = isAudio;
    }


    public void setPostTypeForUpload(String postTypeForUpload) {
        this.postTypeForUpload = postTypeForUpload;
    }

    public String getPostTypeForUpload() {
        return postTypeForUpload;
    }

    /**
     * The result comes entirely from Utils.isNeedToCompress applied to videoPath, so setVideoPath
     * must be called first for the answer to reflect the file.
     */
    public boolean isSizeGraterThenSizeLimit() {
        return  Utils.isNeedToCompress(videoPath);
    }
}
