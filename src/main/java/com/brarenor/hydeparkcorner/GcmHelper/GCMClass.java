/*
 * Registers the device with the app's server as soon as a GCMClass is built from an activity.
 * registerDevice picks an id (the platform's ANDROID_ID, or else the value stored under "id") and
 * sends it as both device token and device id in one Ion request. The same request carries the
 * session token, device type, app version name and language. Nothing comes back to the caller: the
 * reply or error is only logged.
 */
package com.brarenor.hydeparkcorner.GcmHelper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.koushikdutta.async.future.FutureCallback;

public class GCMClass {

    private static final String TAG = "HPC_GCM";

    /**
     * Works from the application context, so the pending request does not keep the activity alive.
     */
    public GCMClass(Activity activity) {
        registerDevice(activity.getApplicationContext());
    }

    private void registerDevice(final Context context) {
        // ANDROID_ID can be missing, and then the value stored under "id" is used instead; that
        // value may itself be empty.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (MyTextUtils.isEmpty(deviceId)) {
            deviceId = Utils.getDatastring("id", "", context);
        }
        // the Firebase replacement has no token: pushes are addressed by the device id
        String token = deviceId;
        MyLogger.d(TAG, "registering device " + deviceId);
        // The timeout is 100000 ms, which is 100 s. Every value goes as a body parameter, and the
        // device id fills both the token field and the id field.
        Config.buildIon(context).setTimeout(100000)
                .setBodyParameter(WebConstants.PARAM_METHOD, WebConstants.SERVER_API_REGISTER_DEVICE)
                .setBodyParameter(WebConstants.PARAM_SESSION_TOKEN, Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(Constants.PARAM_DEVICE_TOKEN, token)
                .setBodyParameter(Constants.PARAM_DEVICE_ID, deviceId)
                .setBodyParameter(WebConstants.SERVER_KEY_DEVICE_TYPE, Constants.DEVICE_TYPE_ANDROID)
                .setBodyParameter(WebConstants.APP_VERSION_CODE, getAppVersion(context))
                .setBodyParameter(WebConstants.LANGUAGE, AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Registration is fire-and-forget: an error or a reply is only logged,
                        // with no retry.
                        if (e != null) {
                            MyLogger.e(TAG, "registerDevice failed " + e);
                        } else {
                            MyLogger.d(TAG, "registerDevice result " + result);
                        }
                    }
                });
    }

    /**
     * Reads the installed versionName; if the package name is unknown, the result is an empty
     * string.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
