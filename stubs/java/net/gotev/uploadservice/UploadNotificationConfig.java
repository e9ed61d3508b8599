// Replacement for net.gotev.uploadservice.UploadNotificationConfig (android-upload-service 3.x, no registry serves it):
// the type MultipartUploadRequest.setNotificationConfig takes. The replacement shows no upload notification.
package net.gotev.uploadservice;

/**
 * Has none of the library's notification settings, such as setTitleForAllStatuses.
 */
public class UploadNotificationConfig {

    public UploadNotificationConfig() {
    }
}
