package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();

        String sessionToken = Utils.getDatastring("sessiontoken", "", this);
        if (MyTextUtils.isEmpty(sessionToken)) {
            MyLogger.d("HPC_", "no session saved, opening get started");
            startActivity(new Intent(SplashActivity.this, GetStartedActivity.class));
        } else {
            Uri sharedVideoUri = getSharedVideoUri(getIntent());
            if (sharedVideoUri != null) {
                MyLogger.d("HPC_", "video shared to the app " + sharedVideoUri);
                AppUtils.startUploadingActivity(SplashActivity.this, sharedVideoUri, "splash");
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }
    }

    private Uri getSharedVideoUri(Intent intent) {
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())
                && intent.getType() != null && intent.getType().startsWith("video/")) {
            return intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return null;
    }
}
