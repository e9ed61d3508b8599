/*
 * Carries a reply for a post's comments: Gson fills a numeric success flag, a message, the post
 * and its comment list from their keys. The comment header is normally set through its setter.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostCommentsResponsee {

    /**
     * Here success is an int, unlike the text success in the other responses, so a missing key
     * leaves it at 0.
     */
    @SerializedName("success")
    private int success;
    @SerializedName("message")
    private String message;
    @SerializedName("post")
    private BeamResponseObject post;
    /**
     * The JSON key "comments" maps to commentsOnPost. getComments and setCommentsOnPost share this
     * field, which is null if the key is absent.
     */
    @SerializedName("comments")
    private ArrayList<CommentModelClass> commentsOnPost;
    /**
     * This field has no SerializedName, so Gson binds it only to a key spelled exactly
     * commentHeader.
     */
    private CommentHeader commentHeader;

    public ArrayList<CommentModelClass> getComments() {
        return commentsOnPost;
    }


    public void setCommentHeader(CommentHeader commentHeader) {
        this.commentHeader = commentHeader;
    }

    public CommentHeader getCommentHeader() {
        return commentHeader;
    }

    public BeamResponseObject getPost() {
        return post;
    }

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPost(BeamResponseObject post) {
        this.post = post;
    }

    public void setCommentsOnPost(ArrayList<CommentModelClass> commentsOnPost) {
        this.commentsOnPost = commentsOnPost;
    }
}
