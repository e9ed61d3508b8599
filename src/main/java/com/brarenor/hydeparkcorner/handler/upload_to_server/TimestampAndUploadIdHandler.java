package com.brarenor.hydeparkcorner.handler.upload_to_server;

import java.util.HashMap;

/**
 * Remembers which beam (by the timestamp it was recorded with) each running upload belongs to,
 * so upload events (which only carry the upload id) can be matched to the beam shown on screen
 * and to its row in the offline queue.
 */
public class TimestampAndUploadIdHandler {

    private static final HashMap<String, String> timeStampsByUploadId = new HashMap<>();

    public static synchronized void putUploadId(String uploadId, String timeStamp) {
        timeStampsByUploadId.put(uploadId, timeStamp);
    }

    /**
     * @return the timestamp of the beam being uploaded, null for an unknown upload
     */
    public static synchronized String getTimeStampFromUploadId(String uploadId) {
        return timeStampsByUploadId.get(uploadId);
    }
}
