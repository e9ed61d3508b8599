// Replacement for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, no registry serves it
// here): a plain android.app.Service the app's push service extends and overrides onMessageReceived of. There is no FCM
// connection: whoever plays the push server calls onMessageReceived with the message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
