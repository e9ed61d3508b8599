/*
 * Gson fills the author name, post id and user id of a referenced post; the name is stored as
 * received and only decoded when read.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OriginalBeamData implements Serializable {

    /**
     * Mapped from "full_name"; the setter stores its argument untouched, so it must be in the form
     * the getter decodes.
     */
    @SerializedName("full_name")
    private String username;
    @SerializedName("post_id")
    private String post_id;
    @SerializedName("user_id")
    private String user_id;

    /**
     * Passes the raw field through MyWorkingExcryption.decrypt on every call; nothing is cached.
     */
    public String getUsername() {
        return MyWorkingExcryption.decrypt(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
