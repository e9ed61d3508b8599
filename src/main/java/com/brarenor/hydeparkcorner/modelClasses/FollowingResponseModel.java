/*
 * Carries a following-list reply: Gson binds "success" to a String and "following" to FriendModel
 * entries, and the getters return the stored objects themselves.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowingResponseModel implements Serializable {

    @SerializedName("success")
    String success;

    @SerializedName("following")
    ArrayList<FriendModel> following;


    public String getSuccess() {
        return success;
    }

    public ArrayList<FriendModel> getFollowing() {
        return following;
    }


}
