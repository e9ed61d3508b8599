// Replacement for net.gotev.uploadservice.UploadServiceBroadcastReceiver (android-upload-service 3.x, no registry serves
// it): receivers the app subclasses to hear about its uploads. register(context) puts the receiver in a static registry
// (registering again only updates its context), unregister(context) takes it out and, like Context.unregisterReceiver,
// throws IllegalArgumentException when it is not registered. MultipartUploadRequest posts every event to the main looper,
// where each registered receiver gets it with the context it registered with.
package net.gotev.uploadservice;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadServiceBroadcastReceiver {
    private static final Map<UploadServiceBroadcastReceiver, Context> registered = new LinkedHashMap<>();

    public void register(Context context) {
        synchronized (registered) {
            registered.put(this, context);
        }
    }

    public void unregister(Context context) {
        synchronized (registered) {
            if (registered.remove(this) == null) {
                throw new IllegalArgumentException("Receiver not registered: " + this);
            }
        }
    }

    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
    }

    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
    }

    public void onCancelled(Context context, UploadInfo uploadInfo) {
    }

    static Map<UploadServiceBroadcastReceiver, Context> registeredReceivers() {
        synchronized (registered) {
            return new LinkedHashMap<>(registered);
        }
    }
}
