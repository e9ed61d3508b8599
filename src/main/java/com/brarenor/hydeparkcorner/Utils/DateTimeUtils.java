/*
 * Parses server timestamps of the form yyyy-MM-dd HH:mm:ss as UTC instants and renders the gap
 * between two of them as a short age label such as 5m, 3h or 2w. getDateDifference parses both
 * strings through getDateInLocal and passes the millisecond gap to getPassedTime.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The server sends its times in UTC. */
public class DateTimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Builds a new formatter on each call because SimpleDateFormat keeps parse state and is not
     * thread-safe; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A null or unparsable string gives the current time instead of throwing, so a bad date reads
     * as now.
     */
    public static Date getDateInLocal(Context context, String serverDate) {
        try {
            return serverFormat().parse(serverDate);
        } catch (ParseException | NullPointerException e) {
            MyLogger.d("HPC_", "unparsable date " + serverDate);
            return new Date();
        }
    }

    public static long getDateDifference(Date date) {
        return System.currentTimeMillis() - date.getTime();
    }

    public static String getDateDifference(Context context, String uploadedDate, String currentDate) {
        long difference = getDateInLocal(context, currentDate).getTime() - getDateInLocal(context, uploadedDate).getTime();
        return getPassedTime(context, difference);
    }

    /**
     * Negative gaps clamp to zero. For example, 5,400,000 ms is 90 minutes, which is 1 hour,
     * giving 1h; 30 days gives 4w; 400 days gives 1y.
     */
    public static String getPassedTime(Context context, long difference) {
        long minutes = Math.max(0, difference) / 60000;
        if (minutes < 1) return "now";
        if (minutes < 60) return minutes + "m";
        long hours = minutes / 60;
        if (hours < 24) return hours + "h";
        long days = hours / 24;
        if (days < 7) return days + "d";
        if (days < 365) return (days / 7) + "w";
        return (days / 365) + "y";
    }

    public static String getTimeStampForBeamUpload() {
        return String.valueOf(System.currentTimeMillis());
    }
}
