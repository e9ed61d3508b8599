/*
 * Wraps Android Log and Toast behind one static DEBUG switch, so every log call and toast here is
 * dropped when it is false. Messages go through String.valueOf, so a null message is logged as
 * "null".
 */
package com.brarenor.hydeparkcorner.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class MyLogger {

    /**
     * Public and mutable; setting it to false silences every method in this class.
     */
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        // Uses the app's usual "HPC_" tag when none is given.
        d("HPC_", msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        if (DEBUG) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
