package com.brarenor.hydeparkcorner.handler.upload_to_server;

import java.util.HashMap;

/** Upload events carry only the upload id; screens know a beam by its timestamp. */
public class TimestampAndUploadIdHandler {

    private static final HashMap<String, String> timeStampsByUploadId = new HashMap<>();

    public static synchronized void putUploadId(String uploadId, String timeStamp) {
        timeStampsByUploadId.put(uploadId, timeStamp);
    }

    public static synchronized String getTimeStampFromUploadId(String uploadId) {
        return timeStampsByUploadId.get(uploadId);
    }
}
