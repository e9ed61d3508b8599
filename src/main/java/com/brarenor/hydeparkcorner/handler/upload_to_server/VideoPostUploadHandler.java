/*
 * Builds and starts a multipart upload of a video post to the server URL from Config through the
 * gotev upload service. uploadMedia hands straight to uploadBeam, which attaches the video and
 * thumbnail files, the notification config and user agent from BeamUploadHandler, the post's
 * fields and the stored session token, then returns the ID that startUpload gives back. If a file
 * or the URL is rejected, the caught exception leads to an empty-string result instead.
 */
package com.brarenor.hydeparkcorner.handler.upload_to_server;

import android.content.Context;
import android.text.TextUtils;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import net.gotev.uploadservice.MultipartUploadRequest;

public class VideoPostUploadHandler extends MediaUploaders {
    private static final String TAG = "HPC_SER";

    @Override
    public String uploadMedia(Context context, BeamToUpload beamToUpload) {
        return uploadBeam(context, beamToUpload);
    }

    private String uploadBeam(Context context, BeamToUpload beamToUpload) {
                try {
            MultipartUploadRequest request = new MultipartUploadRequest(context, Config.getServerUrl(context));
            // The part names video_link and video_thumbnail_link are the same keys that
            // BeamResponseObject maps back from the server's post JSON.
            request.addFileToUpload(beamToUpload.getVideoPath() , "video_link");
            request.addFileToUpload(beamToUpload.getThumbnailLink(), "video_thumbnail_link");
            request.setNotificationConfig(BeamUploadHandler.getNotificationConfig(context));
            request.addParameter("caption", beamToUpload.getDescription())
                    .addParameter("mute", beamToUpload.getMute())
                    .addParameter("is_anonymous", beamToUpload.getIsAnnonymous())
                    .addParameter("video_length", beamToUpload.getVideoLength())
                    .addParameter("reply_count", beamToUpload.getCommentLimit())
                    .addParameter("privacy", beamToUpload.getPrivacy())
                    .addParameter("method", "uploadStatusV3")
                    .addParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                    .addParameter("timestamp", beamToUpload.getTimeStamp())
                    .setCustomUserAgent(BeamUploadHandler.USER_AGENT)
                    .addParameter("language", AppUtils.getLanguage(context));
                    // Tags and topic are optional: an empty or null value leaves the parameter out
                    // of the request entirely.
                    if (!TextUtils.isEmpty(beamToUpload.getTaggedFriends())) {
                        request.addParameter("tag_friends", beamToUpload.getTaggedFriends());
                    }
                    if (!TextUtils.isEmpty(beamToUpload.getHashTags())) {
                        request.addParameter("topic_name", beamToUpload.getHashTags());
                    }
                    // Local files stay on disk after success, and the body is streamed with a
                    // known length. Zero retries means the service does not retry a failed upload.
                    request.setAutoDeleteFilesAfterSuccessfulUpload(false)
                          .setUsesFixedLengthStreamingMode(true)
                          .setMaxRetries(0);
                          request.setUtf8Charset();
                    return request.startUpload();
        } catch (FileNotFoundException e) {

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two exceptions above, so callers get an empty string
        // rather than an upload ID.
        return  "";
    }
}
