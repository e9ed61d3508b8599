/*
 * Starts or defers uploads of recorded beams. Each public save method sets the beam's post type,
 * audio flag and one of four upload type codes. It then uploads at once when online, or stores the
 * beam in the database otherwise. Either way it returns the beam's timestamp. startUploading picks
 * an uploader by type code and records the returned upload id against that timestamp in
 * TimestampAndUploadIdHandler.
 */
package com.brarenor.hydeparkcorner.handler.upload_to_server;

import android.content.Context;
import android.text.TextUtils;

import com.brarenor.hydeparkcorner.Databasehandler.DbFunctions;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;

public abstract class MediaUploaders {
    private static final String TAG = "HPC_UPLOAD";

    /**
     * These codes are stored as the upload type, and only TYPE_VIDEO_POST selects a different
     * uploader in startUploading.
     */
    static final String TYPE_VIDEO_POST = "10";
    static final String TYPE_VIDEO_COMMENT = "20";
    static final String TYPE_AUDIO_POST = "30";
    static final String TYPE_AUDIO_COMMENT = "40";

    public abstract String uploadMedia(Context context, BeamToUpload beamToUpload);

    public static String saveVideoPost(Context context, BeamToUpload beamToUpload) {
        return saveBeam(context, beamToUpload, Constants.BeamPostType.POST.getValue(), false, TYPE_VIDEO_POST);
    }

    public static String saveVideoComment(Context context, BeamToUpload beamToUpload) {
        return saveBeam(context, beamToUpload, Constants.BeamPostType.COMMENT.getValue(), false, TYPE_VIDEO_COMMENT);
    }

    public static String saveAudioPost(Context context, BeamToUpload beamToUpload) {
        return saveBeam(context, beamToUpload, Constants.BeamPostType.POST.getValue(), true, TYPE_AUDIO_POST);
    }

    public static String saveAudioComment(Context context, BeamToUpload beamToUpload) {
        return saveBeam(context, beamToUpload, Constants.BeamPostType.COMMENT.getValue(), true, TYPE_AUDIO_COMMENT);
    }

    private static String saveBeam(Context context, BeamToUpload beamToUpload, int postType, boolean isAudio, String typeForUpload) {
        beamToUpload.setPostType("" + postType);
        beamToUpload.setIsAudio(Utils.toInt(isAudio));
        beamToUpload.setPostTypeForUpload(typeForUpload);
        // Offline beams are only saved here, and this method does not start their upload later.
        if (Utils.haveInternet(context)) {
            startUploading(context, beamToUpload);
        } else {
            MyLogger.d(TAG, "No internet, saving beam " + beamToUpload.getTimeStamp() + " for offline upload");
            DbFunctions.saveBeamToDb(context, beamToUpload);
        }
        return beamToUpload.getTimeStamp();
    }

    /**
     * Relies on the upload type code already being set, as saveBeam does. Any code other than
     * TYPE_VIDEO_POST, including null, goes to BeamUploadHandler.
     */
    public static void startUploading(Context context, BeamToUpload beamToUpload) {
        MediaUploaders uploader;
        if (TYPE_VIDEO_POST.equals(beamToUpload.getPostTypeForUpload())) {
            uploader = new VideoPostUploadHandler();
        } else {
            uploader = new BeamUploadHandler();
        }
        String uploadId = uploader.uploadMedia(context, beamToUpload);
        MyLogger.d(TAG, "Uploading beam " + beamToUpload.getTimeStamp() + " type " + beamToUpload.getPostTypeForUpload() + " upload id " + uploadId);
        // A null or empty id stores no mapping, so later lookups by that id find no timestamp.
        if (!TextUtils.isEmpty(uploadId)) {
            TimestampAndUploadIdHandler.putUploadId(uploadId, beamToUpload.getTimeStamp());
        }
    }
}
