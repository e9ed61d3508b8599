/*
 * Holds a notifications response whose field names follow Gson's SerializedName keys: a "success"
 * value kept as text and a list of notification items. The setters and getters store and return
 * the same list reference without copying it.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Notifications implements Serializable {


    @SerializedName("success")
    String success;

    @SerializedName("notifications")
    ArrayList<Notificationlistitems> notifications;


    public void setSuccess(String success){
        this.success = success;
    }

    public void setList(ArrayList<Notificationlistitems> notifications){
        this.notifications = notifications;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * This getter and setList both work on the notifications field even though their names differ.
     * The field stays null when the JSON has no "notifications" key.
     */
    public ArrayList<Notificationlistitems> getNotificationslist() {
        return notifications;
    }

}
