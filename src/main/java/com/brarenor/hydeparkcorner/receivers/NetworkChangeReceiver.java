/*
 * Handles network-change broadcasts: it starts the background upload service when Utils reports
 * internet access and stops it otherwise.
 */
package com.brarenor.hydeparkcorner.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        MyLogger.d("HPC_", "Network change received...");
        if (Utils.haveInternet(context))
            Utils.startBackgroundUploadingService(context);
        else
            Utils.stopBackgroundUploadingService(context);
    }
}
