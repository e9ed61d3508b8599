// Replacement for com.crashlytics.android.Crashlytics (Fabric Crashlytics, no registry serves it): a plain stand-in that
// writes the non-fatal exceptions and breadcrumb messages the app reports to Logcat instead of a crash dashboard.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
