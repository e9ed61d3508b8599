/*
 * Gson fills this reply with a success flag, a list of HashTags topics and a list of FriendModel
 * users; only the flag has a setter.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HashTagsWithBeams implements Serializable {

    @SerializedName("success")
    private int success;
    /**
     * Both lists stay null if their key is absent from the reply.
     */
    @SerializedName("topics")
    private ArrayList<HashTags> topics;
    @SerializedName("users")
    private ArrayList<FriendModel> users;

    public int getSuccess() {
        return success;
    }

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
