/*
 * Carries a followers-list reply: Gson binds "success" to a String and "followers" to FriendModel
 * entries, both read through getters only.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowersResponse implements Serializable {

    @SerializedName("success")
    String success;

    @SerializedName("followers")
    ArrayList<FriendModel> followers;


    public String getSuccess() {
        return success;
    }

    public ArrayList<FriendModel> getFollowers() {
        return followers;
    }


}
