/*
 * Gson reads the profile-update reply: a success flag, a message and the returned UserProfile; the
 * message is mapped but has no getter.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateProfileResponse implements Serializable {

    @SerializedName("success")
    private int success;
    @SerializedName("message")
    private String message;
    @SerializedName("profile")
    private UserProfile profile;

    public int getSuccess() {
        return success;
    }

    public UserProfile getProfile() {
        return profile;
    }
}
