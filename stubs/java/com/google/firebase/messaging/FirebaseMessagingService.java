// Replacement for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, no registry serves it
// here): a plain android.app.Service the app's push service extends and overrides onMessageReceived of. There is no FCM
// connection: a message reaches it when the service is started with an Intent whose string extras are the message's data
// (as the push server's part would send them), or when onMessageReceived is called directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, value.toString());
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
