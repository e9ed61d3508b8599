/*
 * Holds a comment as it appears inside a notification, with one private String per server field
 * and a getter and setter for each. Most field names are the same snake_case strings
 * CommentModelClass uses as @SerializedName keys, so no annotations appear here; parent_comment_id
 * differs from the "parent_id" key CommentModelClass reads. There is no constructor and no field
 * initializer, so every value starts null. Only getParent_comment_id changes what it returns.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.brarenor.hydeparkcorner.Utils.MyTextUtils;

public class NotificationCommentModel {

    /**
     * Counts such as reply_count, comment_like_count, comment_count and seen_count are strings, so
     * callers must parse them before doing arithmetic.
     */
    private String reply_count;
    private String layer;
    /**
     * Has no "0" default here, unlike CommentModelClass's mute, so it stays null until set.
     */
    private String mute;
    private String full_name;
    /**
     * Flags such as is_celeb, is_anonymous, liked_by_me and is_thumbnail_required are also plain
     * strings, and this class does no conversion on them.
     */
    private String is_celeb;
    private String deep_link;
    private String filter;
    private String video_length;
    private String id;
    private String user_id;
    private String video_link;
    private String comment_like_count;
    private String video_thumbnail_link;
    /**
     * current_datetime and uploaded_date are kept as the server's text; no parsing or comparison
     * happens in this class.
     */
    private String current_datetime;
    private String uploaded_date;
    private String post_id;
    /**
     * Read through getParent_comment_id, which replaces an empty value with "-1".
     */
    private String parent_comment_id;
    /**
     * video_angle, layer, filter, privacy, profile_type and is_thumbnail_required have no
     * counterpart in CommentModelClass and pass through unchanged.
     */
    private String video_angle;
    private String caption;
    private String liked_by_me;
    private String comment_count;
    private String seen_count;
    private String profile_link;
    private String profile_type;
    private String image_link;
    private String is_anonymous;
    private String is_thumbnail_required;
    private String privacy;
    private String beam_share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getIs_celeb() {
        return is_celeb;
    }

    public void setIs_celeb(String is_celeb) {
        this.is_celeb = is_celeb;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getIs_thumbnail_required() {
        return is_thumbnail_required;
    }

    public void setIs_thumbnail_required(String is_thumbnail_required) {
        this.is_thumbnail_required = is_thumbnail_required;
    }

    public String getProfile_link() {
        return profile_link;
    }

    public void setProfile_link(String profile_link) {
        this.profile_link = profile_link;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public void setProfile_type(String profile_type) {
        this.profile_type = profile_type;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getVideo_thumbnail_link() {
        return video_thumbnail_link;
    }

    public void setVideo_thumbnail_link(String video_thumbnail_link) {
        this.video_thumbnail_link = video_thumbnail_link;
    }

    public String getBeam_share_url() {
        return beam_share_url;
    }

    public void setBeam_share_url(String beam_share_url) {
        this.beam_share_url = beam_share_url;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getVideo_angle() {
        return video_angle;
    }

    public void setVideo_angle(String video_angle) {
        this.video_angle = video_angle;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getUploaded_date() {
        return uploaded_date;
    }

    public void setUploaded_date(String uploaded_date) {
        this.uploaded_date = uploaded_date;
    }

    public String getCurrent_datetime() {
        return current_datetime;
    }

    public void setCurrent_datetime(String current_datetime) {
        this.current_datetime = current_datetime;
    }

    public String getLiked_by_me() {
        return liked_by_me;
    }

    public void setLiked_by_me(String liked_by_me) {
        this.liked_by_me = liked_by_me;
    }

    public String getComment_like_count() {
        return comment_like_count;
    }

    public void setComment_like_count(String comment_like_count) {
        this.comment_like_count = comment_like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSeen_count() {
        return seen_count;
    }

    public void setSeen_count(String seen_count) {
        this.seen_count = seen_count;
    }

    /**
     * Declared after the accessors, but like the other fields it starts null and is read and
     * written only through its own getter and setter.
     */
    private String m3u8_video_link;

    /**
     * Returns the string "-1" when the stored id counts as empty under MyTextUtils.isEmpty,
     * otherwise the stored id. For example, "57" comes back as "57", while an empty value comes
     * back as "-1".
     */
    public String getParent_comment_id() {
        if (MyTextUtils.isEmpty(parent_comment_id)) {
            return "-1";
        } else {
            return parent_comment_id;
        }
    }

    /**
     * Stores the value as given; the "-1" substitution happens only on read, so the field itself
     * may still hold an empty value.
     */
    public void setParent_comment_id(String parent_comment_id) {
        this.parent_comment_id = parent_comment_id;
    }

    public String getM3u8_video_link() {
        return m3u8_video_link;
    }

    public void setM3u8_video_link(String m3u8_video_link) {
        this.m3u8_video_link = m3u8_video_link;
    }
}
