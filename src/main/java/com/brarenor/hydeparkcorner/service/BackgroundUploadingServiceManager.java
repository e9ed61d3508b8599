/*
 * Runs as a started Android service that uploads pending beams from the local database one at a
 * time. Each start command checks the database, registers an upload broadcast receiver and begins
 * one upload, marking that beam as uploading. The receiver's callbacks then either chain into the
 * next beam or unregister and stop the service. The context field is set in onStartCommand and
 * cleared in onDestroy, so every database call depends on onStartCommand having run first.
 */
package com.brarenor.hydeparkcorner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brarenor.hydeparkcorner.Databasehandler.DbFunctions;
import com.brarenor.hydeparkcorner.Databasehandler.DbHelper;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.handler.upload_to_s3.CompressVideoProgressNotification;
import com.brarenor.hydeparkcorner.handler.upload_to_server.MediaUploaders;
import com.brarenor.hydeparkcorner.handler.upload_to_server.TimestampAndUploadIdHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;
import com.brarenor.hydeparkcorner.receivers.MyUploadServiceBroadcastReceiver;
import com.brarenor.hydeparkcorner.video_compressor.CompressListener;
import com.brarenor.hydeparkcorner.video_compressor.FfmpegVideoCompressor;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

/**
 *
 * This class manages the beams uploading in background.
 *
 */

public class BackgroundUploadingServiceManager extends Service {
    /**
     * Read by the upload methods and receiver callbacks; it is null before onStartCommand and
     * after onDestroy.
     */
    private Context context;
    public static String TAG = "HPC_BACKGROUND_UPLOADING";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.d(TAG, "In On Start Command Background uploading service...");
        // Must come before checkForPendingUpload, because it and everything it calls read this
        // field.
        context = this;
        checkForPendingUpload();
        // START_NOT_STICKY means the system will not recreate the service after killing it, so it
        // runs again only on a new start call, such as the one from NetworkChangeReceiver.
        return START_NOT_STICKY;
    }

    public void checkForPendingUpload() {
        // The receiver is registered only when a beam is waiting, and the service stops
        // immediately when none is.
        if (DbFunctions.hasBeamToUpload(context)) {

            try {
                // Any exception from registering is printed and swallowed, so the upload still
                // begins.
                uploadReceiver.register(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadNextBeam();

        } else {
            MyLogger.d(TAG, "No beam to upload in background..stoping self ");
            stopSelf();
        }
    }

    private void uploadNextBeam() {
        // Clears compression notifications from earlier work before the next beam is chosen.
        CompressVideoProgressNotification.cancelAll(this);
        if (AppUtils.isNetworkAvailable(context)) {
            BeamToUpload beamToUpload = DbFunctions.getBeamToUpload(context);
            // A null beam stops the service, as does the lack of network in the else branch below.
            if (beamToUpload != null) {
                uploadBeam(beamToUpload);
            } else {
                MyLogger.d("HPC_", "beam is invalid or have empty thumbnail.");
                stopSelf();
            }
        } else {
            stopSelf();
        }

    }

    /**
     * Compresses the beam's video to the storage path before uploading it. On success the new path
     * is saved both in the database row keyed by the beam's timestamp and in the object, so a
     * later read sees the compressed file. On error only the notification changes; the beam is not
     * uploaded and its status is untouched.
     */
    private void compressVideo(final BeamToUpload beamToUpload) {
        // One id is shared by the start, progress, completion and error updates, so they all
        // update a single notification.
        final int notificationId = CompressVideoProgressNotification.getUniqueNotificationId();

        final String compressedPath = AppUtils.getVideoStoragePath();

        final CompressListener listener = new CompressListener() {
            public void onStart() {
                CompressVideoProgressNotification.initCompressNotification(context, notificationId);
            }

            public void onSuccess(String message) {
                CompressVideoProgressNotification.notifyCompressCompleted(context, notificationId);
                MyLogger.d(TAG, "updating video path , file compress completed....");
                DbFunctions.updateVideoPath(BackgroundUploadingServiceManager.this, beamToUpload.getTimeStamp(), compressedPath);
                beamToUpload.setVideoPath(compressedPath);
                uploadBeam(beamToUpload);
            }

            public void onError(String message) {
                CompressVideoProgressNotification.notifyErrorWhileCompressing(context, notificationId);
            }

            @Override
            public void onProgress(final float progress) {
                // The float progress is truncated toward zero, so 42.9 is shown as 42.
                CompressVideoProgressNotification.updateCompressProgress(context, (int) progress, notificationId);
            }
        };

        FfmpegVideoCompressor ffmpegVideoCompressor = new FfmpegVideoCompressor(context);

        ffmpegVideoCompressor.compressVideo(beamToUpload.getVideoPath(), compressedPath, listener);

    }
    /**
     * Hands the beam to the uploader, then records its status as uploading, keyed by its
     * timestamp.
     */
    private void uploadBeam(BeamToUpload beam) {
        MediaUploaders.startUploading(this, beam);
        if (beam != null) {
            DbFunctions.updateBeamStatus(context, beam.getTimeStamp(), DbHelper.STATUS_UPLOADING);
        }
    }
    @Override
    public void onDestroy() {
        // Unregistering is guarded because callbacks below may already have unregistered the
        // receiver before calling stopSelf.
        try {
            uploadReceiver.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CompressVideoProgressNotification.cancelAll(context);
        MyLogger.d(TAG, "ON destroy background uploading service...");
        // Cleared after cleanup; any callback arriving later would see a null context.
        context = null;
        super.onDestroy();
    }

    /**
     * Each callback maps the upload id back to the beam's timestamp through
     * TimestampAndUploadIdHandler to find the database row.
     */
    private final MyUploadServiceBroadcastReceiver uploadReceiver = new MyUploadServiceBroadcastReceiver() {

        @Override
        public void onProgress(final String uploadId, final int progress) {
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            MyLogger.d(TAG, "in on error background uploading service ");
            if (exception != null) {
                MyLogger.d(TAG, exception.getMessage());
                // With internet available and an error that is neither SSLException nor
                // SocketTimeoutException, the beam's row is deleted, its status is set to pending
                // and the next beam is tried. For example, a SocketTimeoutException while online
                // falls to the else branch, which unregisters and stops the service, leaving the
                // row for a later start.
                if (Utils.haveInternet(context) && !(exception instanceof SSLException) && !(exception instanceof SocketTimeoutException)) {
                    DbFunctions.delete(context, TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId));
                    DbFunctions.updateBeamStatus(context, TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId), DbHelper.STATUS_PENDING);
                    uploadNextBeam();
                } else {
                    try {
                        uploadReceiver.unregister(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BackgroundUploadingServiceManager.this.stopSelf();
                }

            } else {
                // Without an exception, the same choice depends only on connectivity: offline
                // stops the service, while online deletes the row, marks it pending and moves on.
                if (!Utils.haveInternet(context)) {
                    try {
                        uploadReceiver.unregister(context);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BackgroundUploadingServiceManager.this.stopSelf();
                } else {
                    DbFunctions.delete(context, TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId));
                    DbFunctions.updateBeamStatus(context, TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId), DbHelper.STATUS_PENDING);
                    uploadNextBeam();
                }
            }
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
            MyLogger.d(TAG, "on completed.... background uploading service...");
            // A null body returns early, leaving the beam's status unchanged and the service
            // running.
            if (serverResponseBody == null)
                return;
            try {
                // Decodes the body with the platform's default charset; the result is used only
                // for logging.
                final String response = new String(serverResponseBody);
                MyLogger.d(TAG, "video upload completed uploadId" + uploadId + " server response   " + serverResponseCode + " response " + response);
                // Marks this beam as uploaded, then deletes every uploaded row, before checking
                // whether more work remains.
                DbFunctions.updateBeamStatus(context, TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId), DbHelper.STATUS_UPLOADED);
                DbFunctions.deleteUploadedBeams(context);

                if (DbFunctions.hasBeamToUpload(context))
                    uploadNextBeam();
                else {
                    try {
                        uploadReceiver.unregister(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BackgroundUploadingServiceManager.this.stopSelf();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(String uploadId) {
            // Cancellation is only logged; the database is not changed and the service keeps
            // running.
            MyLogger.d(TAG, "on canceled.... background uploading service...");
        }
    };
}
