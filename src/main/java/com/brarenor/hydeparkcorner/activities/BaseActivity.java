/*
 * Base activity that applies a stored language to each activity's context, records the resumed
 * activity in ApplicationController, and routes permission results to a callback.
 * attachBaseContext builds a locale-adjusted context from the saved language and wraps it with
 * Calligraphy. requestPermission keeps a single pending listener and request code;
 * onRequestPermissionsResult matches the code, decides whether every permission was granted,
 * clears the pending state and only then calls the listener.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Listeners.PermissionGrantListener;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    private PermissionGrantListener permissionGrantListener;
    /**
     * -1 marks that no request is pending.
     */
    private int permissionRequestCode = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(getLanguageContext(newBase)));
    }

    /**
     * The stored code, "en-US" when unset, is split on the hyphen: "en-US" gives Locale("en",
     * "US") and "fr" gives Locale("fr"). The process-wide default locale is also changed.
     */
    private Context getLanguageContext(Context context) {
        String languageCode = Utils.getDatastring("user_language", "en-US", context);
        String[] parts = languageCode.split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // From API 17 a new configured context is returned; older versions update the resources in
        // place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the most recently resumed activity is the current one.
        ApplicationController.setCurrentActivityContext(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this is still the current activity, so one already resumed by another
        // activity is kept.
        if (ApplicationController.getCurrentActivityContext() == this) {
            ApplicationController.setCurrentActivityContext(null);
        }
        super.onDestroy();
    }

    /**
     * A new call replaces any earlier pending listener and code.
     */
    public void requestPermission(String[] permissions, int requestCode, PermissionGrantListener listener) {
        MyLogger.d("HPC_", "requesting permissions with request code " + requestCode);
        permissionGrantListener = listener;
        permissionRequestCode = requestCode;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no listener waiting, are ignored here.
        if (requestCode == permissionRequestCode && permissionGrantListener != null) {
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise every entry must be granted.
            boolean isGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
            PermissionGrantListener listener = permissionGrantListener;
            // State is cleared before the callback so the listener can start another request
            // without it being wiped.
            permissionGrantListener = null;
            permissionRequestCode = -1;
            listener.onPermissionGranted(isGranted);
        }
    }
}
