/*
 * Wraps a user-list reply that may carry found users, blocked users and an "ads" array, plus a
 * numeric success code and a query text; queryText is the only field with a setter.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsListResponse implements Serializable {

    @SerializedName("ads")
    ArrayList<ads> ads;
    @SerializedName("users_found")
    ArrayList<FriendModel> usersFound;

    @SerializedName("blocked_users")
    private ArrayList<FriendModel> blockedUsers;

    /**
     * An int, so a reply without "success" leaves it at 0.
     */
    @SerializedName("success")
    int success;


    @SerializedName("queryText")
    private String queryText;

    public int getSuccess() {
        return success;
    }

    /**
     * String concatenation turns the int into its decimal text: success 1 gives "1", and an absent
     * key gives "0".
     */
    public String getSuccessStr() {
        return success + "";
    }


    public ArrayList<FriendModel> getUsersFound() {
        return usersFound;
    }

    public ArrayList<com.brarenor.hydeparkcorner.modelClasses.ads> getads() {
        return ads;
    }

    public ArrayList<FriendModel> getBlockedUsers() {
        return blockedUsers;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }
}
