// Replacement for net.gotev.uploadservice.UploadInfo (android-upload-service 3.x, no registry serves it):
// the state of one upload handed to UploadServiceBroadcastReceiver: its id and the percent of the body sent.
package net.gotev.uploadservice;

public class UploadInfo {
    private final String uploadId;
    private final int progressPercent;

    UploadInfo(String uploadId, int progressPercent) {
        this.uploadId = uploadId;
        this.progressPercent = progressPercent;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getProgressPercent() {
        return progressPercent;
    }
}
