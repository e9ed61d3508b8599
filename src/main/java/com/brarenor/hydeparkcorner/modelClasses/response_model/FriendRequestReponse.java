/*
 * Gson reads a friend-request reply, exposing its success flag and the "state" string; the message
 * is mapped but has no getter.
 */
package com.brarenor.hydeparkcorner.modelClasses.response_model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendRequestReponse implements Serializable {

    @SerializedName("success")
    private int success;
    @SerializedName("message")
    private String message;
    @SerializedName("state")
    private String state;

    public int getSuccess() {
        return success;
    }

    public String getState() {
        return state;
    }
}
