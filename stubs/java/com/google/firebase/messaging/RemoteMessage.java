// Replacement for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, no registry serves it here):
// a push message's data map. Whoever plays the push server builds one from the data it sends.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
