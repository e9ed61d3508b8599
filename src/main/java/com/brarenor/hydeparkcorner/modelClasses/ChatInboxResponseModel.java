/*
 * Gson target for the inbox reply: the success text and the threads array, which getChatList
 * returns as ChatInboxFriendModel entries.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatInboxResponseModel implements Serializable {

    @SerializedName("success")
    String success;

    @SerializedName("threads")
    ArrayList<ChatInboxFriendModel> threads;

    public String getSuccess() {
        return success;


    }

    public ArrayList<ChatInboxFriendModel> getChatList() {
        return threads;

    }
}
