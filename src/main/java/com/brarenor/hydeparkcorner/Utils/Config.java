/*
 * Reads app settings from the default shared preferences, falling back to values in string
 * resources. It also builds the POST request to the configured server that Utils.callServerAction
 * starts from, and turns the saved layout type into a column count.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brarenor.hydeparkcorner.R;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class Config {

    public static final boolean GIF_ENABLED = true;

    public static final int LAYOUT_LIST = 1;
    public static final int LAYOUT_GRID = 2;

    public static final String LAYOUT_VIEW_TYPE = "layout_view_type";

    /**
     * A value saved under server_url overrides the URL from resources; getSpeedTestUrl does the
     * same with its own key.
     */
    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
    }

    public static String getSpeedTestUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("speed_test_url", context.getString(R.string.speed_test_url));
    }

    /**
     * The server URL is read again on each call, so a changed preference applies to the next
     * request.
     */
    public static Builders.Any.B buildIon(Context context) {
        return Ion.with(context).load("POST", getServerUrl(context));
    }

    public static int getLayoutViewType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAYOUT_VIEW_TYPE, LAYOUT_LIST);
    }

    /**
     * Returns 2 columns only for LAYOUT_GRID and 1 otherwise, including when nothing is saved,
     * since getLayoutViewType then defaults to LAYOUT_LIST.
     */
    public static int getGriditemCount(Context context) {
        return getLayoutViewType(context) == LAYOUT_GRID ? 2 : 1;
    }
}
