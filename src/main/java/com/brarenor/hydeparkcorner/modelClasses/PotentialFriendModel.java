/*
 * Holds a response with a success text and a list of FriendModel users. Only getters exist, so the
 * fields are filled by Gson through reflection.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PotentialFriendModel implements Serializable {

    @SerializedName("success")
    String success;
    @SerializedName("users")
    ArrayList<FriendModel> users;

    public String getSuccess() {
        return success;
    }


    public ArrayList<FriendModel> getUsers() {
        return users;
    }

}
