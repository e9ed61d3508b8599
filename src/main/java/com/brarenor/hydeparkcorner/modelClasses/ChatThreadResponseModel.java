/*
 * Gson target for one chat thread reply. It carries the success text, the posts array as
 * BeamResponseObject items, and two counters kept as strings, unseen_count and total_notification,
 * which can also be overwritten locally.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatThreadResponseModel {

    @SerializedName("success")
    String success;

    @SerializedName("posts")
    ArrayList<BeamResponseObject> posts;

    public String getSuccess() {
        return success;


    }




    public ArrayList<BeamResponseObject> getPostList() {
        return posts;

    }

    public String getUnseenCount() {
        return unseenCount;
    }

    /**
     * Gson binds fields by their annotations, not by their position, so declaring these fields
     * below their getters does not affect parsing.
     */
    @SerializedName("unseen_count")
    String unseenCount;
    public void setUnseenCount(String count) {
        this.unseenCount=count;
    }
    @SerializedName("total_notification")
    String totalNotification;
    public String getTotalNotification() {
        return totalNotification;
    }
    public void setTotalNotification(String count) {
        this.totalNotification=count;
    }

}
