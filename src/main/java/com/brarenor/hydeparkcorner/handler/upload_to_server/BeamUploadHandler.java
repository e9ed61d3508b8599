/*
 * Builds and starts one background multipart upload of a recorded beam, either as a new post or as
 * a comment on one, using the upload service library. The post type chooses both the file field
 * name (audio or video) and the server method. The thumbnail, tagged friends and topics are added
 * only when present. uploadMedia returns the id from startUpload, or an empty string when the file
 * is missing or the server URL is malformed, so an empty id marks an upload that never started.
 */
package com.brarenor.hydeparkcorner.handler.upload_to_server;

import android.content.Context;
import android.text.TextUtils;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

public class BeamUploadHandler extends MediaUploaders {
    private static final String TAG = "HPC_UPLOAD";
    /**
     * Sent as the custom user agent on every upload started here.
     */
    public static final String USER_AGENT = "UploadServiceDemo/6.0.5";

    /**
     * Returns a fresh default notification config on each call; context is not read.
     */
    public static UploadNotificationConfig getNotificationConfig(Context context) {
        return new UploadNotificationConfig();
    }

    @Override
    public String uploadMedia(Context context, BeamToUpload beamToUpload) {
        // Two independent flags decide the request shape. Video and audio comments count as
        // comments, and audio posts and audio comments count as audio. So an audio comment sets
        // both flags, and a plain video post sets neither.
        boolean isComment = TYPE_VIDEO_COMMENT.equals(beamToUpload.getPostTypeForUpload())
                || TYPE_AUDIO_COMMENT.equals(beamToUpload.getPostTypeForUpload());
        boolean isAudio = TYPE_AUDIO_POST.equals(beamToUpload.getPostTypeForUpload())
                || TYPE_AUDIO_COMMENT.equals(beamToUpload.getPostTypeForUpload());
        try {
            MultipartUploadRequest request = new MultipartUploadRequest(context, Config.getServerUrl(context));
            if (isAudio) {
                // Audio and video read the file from the same getter; only the multipart field
                // name differs.
                request.addFileToUpload(beamToUpload.getVideoPath(), WebConstants.SERVER_KEY_AUDIO_LINK);
            } else {
                request.addFileToUpload(beamToUpload.getVideoPath(), WebConstants.SERVER_KEY_VIDEO_LINK);
            }
            // The thumbnail is optional; an empty or null link adds no second file.
            if (!TextUtils.isEmpty(beamToUpload.getThumbnailLink())) {
                request.addFileToUpload(beamToUpload.getThumbnailLink(), WebConstants.SERVER_KEY_VIDEO_THUMBNAIL_LINK);
            }
            request.setNotificationConfig(getNotificationConfig(context));
            // Every upload sends the same fixed set of fields; only the method value depends on
            // isComment.
            request.addParameter("caption", beamToUpload.getDescription())
                    .addParameter("mute", beamToUpload.getMute())
                    .addParameter("is_anonymous", beamToUpload.getIsAnnonymous())
                    .addParameter("video_length", beamToUpload.getVideoLength())
                    .addParameter("reply_count", beamToUpload.getCommentLimit())
                    .addParameter("privacy", beamToUpload.getPrivacy())
                    .addParameter("method", isComment ? WebConstants.SERVER_API_COMMENT_POST_V3 : WebConstants.SERVER_API_UPLOAD_STATUS_V3)
                    .addParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                    .addParameter("timestamp", beamToUpload.getTimeStamp())
                    .setCustomUserAgent(USER_AGENT)
                    .addParameter("language", AppUtils.getLanguage(context));
            // Comment uploads also need the post being answered and the parent comment id; posts
            // send neither.
            if (isComment) {
                request.addParameter(WebConstants.SERVER_KEY_POST_ID, beamToUpload.getPostId())
                        .addParameter(WebConstants.SERVER_KEY_PARENT_COMMENT_ID, beamToUpload.getParentCommentId());
            }
            if (!TextUtils.isEmpty(beamToUpload.getTaggedFriends())) {
                request.addParameter("tag_friends", beamToUpload.getTaggedFriends());
            }
            if (!TextUtils.isEmpty(beamToUpload.getHashTags())) {
                request.addParameter("topic_name", beamToUpload.getHashTags());
            }
            // The local files are kept after a successful upload, the body is streamed with a
            // fixed length, and a failed upload is not retried by the service.
            request.setAutoDeleteFilesAfterSuccessfulUpload(false)
                    .setUsesFixedLengthStreamingMode(true)
                    .setMaxRetries(0);
            request.setUtf8Charset();
            // startUpload hands the request to the background service and returns its upload id
            // right away; the transfer itself runs later.
            return request.startUpload();
        } catch (FileNotFoundException e) {
            MyLogger.d(TAG, "Beam file not found " + e.getMessage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions; the empty id signals that no upload
        // was started.
        return "";
    }
}
