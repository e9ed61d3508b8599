package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of getTopicsV3: trending topics with beams, and people you may know. */
public class HashTagsWithBeams implements Serializable {

    @SerializedName("success")
    private int success;
    @SerializedName("topics")
    private ArrayList<HashTags> topics;
    @SerializedName("users")
    private ArrayList<FriendModel> users;

    public int getSuccess() {
        return success;
    }

    /** The loader reports client-side failures (WebConstants.SERVER_RESPONSE_CODE_NO_INTERNET_CONNECTION...) this way. */
    public void setSuccess(int success) {
        this.success = success;
    }

    public ArrayList<HashTags> getTopics() {
        return topics;
    }

    public ArrayList<FriendModel> getUsers() {
        return users;
    }
}
