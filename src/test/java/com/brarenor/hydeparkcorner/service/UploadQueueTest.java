/*
 * Tests the queue that holds beams posted while offline and its later upload by
 * BackgroundUploadingServiceManager. network() switches the active network for the app context
 * and, where given, the service context. postOffline() goes offline first, then posts a recorded
 * clip through UploadBeamActivity and checks the beam waits in the database with nothing on the
 * server. networkBack() comes back online, broadcasts the connectivity change and starts the
 * service the receiver asked for. The tests then poll with until(), because the upload finishes
 * asynchronously, before checking the queue, the server and the local clip.
 */
package com.brarenor.hydeparkcorner.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.brarenor.hydeparkcorner.BeamTest;
import com.brarenor.hydeparkcorner.Databasehandler.DbFunctions;
import com.brarenor.hydeparkcorner.Device;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.activities.UploadBeamActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;
import com.brarenor.hydeparkcorner.video_compressor.CompressListener;
import com.brarenor.hydeparkcorner.video_compressor.FfmpegVideoCompressor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beams posted offline wait in the queue; the upload service sends them when the network is back. */
public class UploadQueueTest extends BeamTest {

    /** The network, as the app and the service (each with its own ConnectivityManager here) see it. */
    private void network(boolean connected, Context... contexts) {
        // Connected gives a CONNECTED Wi-Fi NetworkInfo; disconnected sets null, so
        // getActiveNetworkInfo() returns no network at all.
        for (Context c : contexts) {
            shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                    ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED) : null);
        }
    }

    /** A recorded beam posted offline (the upload screen as the recorder opens it) waits in the queue. */
    private void postOffline(String caption) throws Exception {
        // Only the app context goes offline before posting, so the upload screen takes its offline
        // path and queues the beam instead of sending it.
        network(false, context);
        File beams = new File(Environment.getExternalStorageDirectory(), "HPC Beams");
        beams.mkdirs();
        // The clip sits in the external "HPC Beams" folder; the first test checks that this 1.mp4
        // is gone once the upload succeeds.
        String video = Device.clip(new File(beams, "1.mp4").getPath(), true).getPath();
        String thumbnail = Device.picture(new File(beams, "11.jpg").getPath());
        Intent intent = AppUtils.putBeamPostingModel(new Intent(context, UploadBeamActivity.class), "0", "0", video, "00:02",
                Constants.BeamPostType.POST.getValue(), false, false, thumbnail, thumbnail, thumbnail, "1", "recordingActivity", 0);
        post(Robolectric.buildActivity(UploadBeamActivity.class, intent).setup().get(), caption);
        // Both checks together define "queued": a row in the local database and an empty corner on
        // the server.
        assertTrue(DbFunctions.hasBeamToUpload(context));
        assertEquals(0, myCorner().length());
    }

    /** The system tells the receiver the app registered that the network is back; it starts the upload service. */
    private BackgroundUploadingServiceManager networkBack() {
        network(true, context);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the receiver before the started-service check below; without
        // it no service would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService returns null if the receiver started nothing, and the next line
        // then fails with a NullPointerException.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(BackgroundUploadingServiceManager.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the receiver sent, then given startCommand
        // with flags 0 and startId 1.
        return Robolectric.buildService(BackgroundUploadingServiceManager.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void aBeamPostedOfflineIsSentWhenTheNetworkIsBack() throws Exception {
        // The non-ASCII é checks how the caption is encoded on the way up.
        postOffline("Written in the café");
        networkBack();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !DbFunctions.hasBeamToUpload(context);
            }
        });
        // The escaped backslash makes the expected text contain a literal backslash-u00E9 sequence
        // rather than é; the server holds the caption in that escaped form.
        assertEquals("Written in the caf\\u00E9", myCorner().getJSONObject(0).getString("caption"));   // as the online path sends it
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HPC Beams/1.mp4").exists());
    }

    /** The network goes away while the beam is being sent: the connection breaks and the beam waits for the next time. */
    @Test
    public void anUploadCutOffWithTheNetworkStaysQueued() throws Exception {
        postOffline("Never arrives");
        // Port 0 lets the system choose a free port and the backlog is 1; nothing ever accepts, so
        // a connection can be made but no reply comes.
        ServerSocket unanswered = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        serverAt("http://127.0.0.1:" + unanswered.getLocalPort() + "/api/page.php");
        final BackgroundUploadingServiceManager service = networkBack();
        // Both the app and the service go offline before the socket closes, so the broken request
        // meets a service that sees no network.
        network(false, context, service);
        unanswered.close();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The test only waits for the service to stop itself; the queue check below is
                // what shows that the beam was kept.
                return shadowOf(service).isStoppedBySelf();
            }
        });
        assertTrue(DbFunctions.hasBeamToUpload(context));
    }

    @Test
    public void queuedBeamsAreFoundByTheirPrivacy() throws Exception {
        // Saves a queued beam directly, without the upload screen, to test the privacy lookup
        // alone.
        BeamToUpload beam = new BeamToUpload();
        beam.setVideoPath(Device.clip(new File(context.getCacheDir(), "queued.mp4").getPath(), true).getPath());
        beam.setTimeStamp("1700000000");
        beam.setPrivacy("FRIENDS");
        DbFunctions.saveBeamToDb(context, beam);
        // Exactly one row is expected, so the lookup must match privacy "FRIENDS" and must not
        // return duplicates.
        assertEquals(1, DbFunctions.getOfflineMessages(context, "FRIENDS").size());
    }

    /** The compressor hands over the compressed file (a clip under a second too), and survives a failed compression. */
    @Test
    public void compressesAShortVideoAndSurvivesAFailure() throws Exception {
        // Slot 0 gets the success path and slot 1 the error; an array lets the anonymous listener
        // write results the test reads.
        final String[] result = new String[2];
        CompressListener listener = new CompressListener() {
            public void onSuccess(String destPath) {
                result[0] = destPath;
            }

            public void onError(String error) {
                result[1] = error;
            }
        };
        // The 0.5 argument makes a half-second clip, the short case the compressor must still hand
        // back.
        String clip = Device.clip(new File(context.getCacheDir(), "short.mp4").getPath(), true, 0.5).getPath();
        String out = new File(context.getCacheDir(), "compressed.mp4").getPath();
        new FfmpegVideoCompressor(context).compressVideo(clip, out, listener);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals(out, result[0]);
        // The target directory "none" does not exist, so this run fails; the test only waits for
        // onError, as result[0] still holds the first run's path.
        new FfmpegVideoCompressor(context).compressVideo(clip, new File(context.getCacheDir(), "none/out.mp4").getPath(), listener);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return result[1] != null;
            }
        });
    }
}
