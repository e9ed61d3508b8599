/*
 * Reads "total_notifications" and "unseen_count" as strings on top of everything
 * HomeScreenResponseData reads from the same reply.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

public class MyCornerReviewsResponse extends HomeScreenResponseData {

    @SerializedName("total_notifications")
    private String totalNotifications;

    @SerializedName("unseen_count")
    private String unseenCount;

    public String getTotalNotifications() {
        return totalNotifications;
    }

    public String getUnseenCount() {
        return unseenCount;
    }
}
