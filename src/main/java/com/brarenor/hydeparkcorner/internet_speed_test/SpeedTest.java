/*
 * Measures upload speed by sending 1,000,000 bytes to the speed test URL from Config, then reports
 * the rate to a SpeedTestReport. Each call uses a new SpeedTestSocket, and the listener is
 * attached before the upload starts. The blocking upload runs on an AsyncTask background thread,
 * so the caller returns at once. copyImageFromRawToSdcard copies a bundled raw resource to the
 * photo storage path.
 */
package com.brarenor.hydeparkcorner.internet_speed_test;

import android.content.Context;
import android.os.AsyncTask;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;

import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.FileOutputStream;
import java.io.InputStream;

public class SpeedTest {

    private static String filePath;
    private static long callStartTime;
    private static long callEndtime;
    public static String TAG = "HPC_SPEED_TEST";

    public static void testUploadSpeed(final Context context, final SpeedTestReport listener) {
        final SpeedTestSocket speedTestSocket = new SpeedTestSocket();

        // add a listener to wait for speedtest completion and progress
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            // The BigDecimal bit rate is cut to an int, dropping any fraction, and then widened to
            // float by uploadSpeed; for example, 2,345,678.9 bit/s arrives as 2345678.0.
            @Override
            public void onCompletion(fr.bmartel.speedtest.SpeedTestReport report) {
                // called when download/upload is finished
                listener.uploadSpeed(report.getTransferRateBit().intValue());
                MyLogger.d(TAG, "on completation " + report.getTransferRateBit());
                MyLogger.d(TAG, "on completation " + report.getTransferRateOctet().toPlainString());
            }

            // Errors are only logged and the listener is never called, so a failed test yields no
            // result.
            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                // called when a download/upload error occur
                MyLogger.d(TAG, "on error " + errorMessage);
            }

            @Override
            public void onProgress(float percent, fr.bmartel.speedtest.SpeedTestReport report) {
                // called to notify download/upload progress
            }
        });
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The second argument is the upload size in bytes.
                speedTestSocket.startUpload(Config.getSpeedTestUrl(context), 1000000);
                return null;
            }
        }.execute();
    }

    private static String copyImageFromRawToSdcard(Context context) throws Exception {
        // This local variable shadows the static filePath field, which stays unchanged.
        String filePath =AppUtils.getPhotoStoragePath();
        InputStream in = context.getResources().openRawResource(R.raw.ic_speed_test);
        FileOutputStream out = new FileOutputStream(filePath);
        byte[] buff = new byte[1024];
        int read = 0;

        try {
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // bytes actually read.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return filePath;
    }

}
