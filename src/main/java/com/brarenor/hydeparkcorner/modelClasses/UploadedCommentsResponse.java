/*
 * Gson reads a comment-upload reply; success and message are mapped but only the list from
 * "uploaded_comments" is exposed, and it is null when that key is absent.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadedCommentsResponse implements Serializable {

    @SerializedName("success")
    private int success;
    @SerializedName("message")
    private String message;
    @SerializedName("uploaded_comments")
    private ArrayList<CommentModelClass> uploadedComments;

    public ArrayList<CommentModelClass> getUploadedComments() {
        return uploadedComments;
    }
}
