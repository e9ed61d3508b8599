/*
 * Keeps one process-wide count of unseen notifications in a static field that callers read, raise,
 * lower, overwrite or reset.
 */
package com.brarenor.hydeparkcorner.Utils;

public class UnSeenNotificationsHandler {

    private static int unseenCount;

    public static int getUnSeenNotificationCount()
    {
        return unseenCount;
    }

    public static void inCreaseNotificationCount()
    {
        unseenCount++;

    }

    public static void decreaseFromNotification()
    {
        MyLogger.d("HPC_","Decreasing from notification count current is "+unseenCount);
        // The guard keeps the count from going below zero; a decrease at zero only logs.
        if(unseenCount>0) {
            unseenCount--;
        }
    }

    public static void setNewNotificationCout(int count)
    {
        unseenCount =count;
    }

    public static void clearUnSeenNotification()
    {
        unseenCount = 0;
    }
}
