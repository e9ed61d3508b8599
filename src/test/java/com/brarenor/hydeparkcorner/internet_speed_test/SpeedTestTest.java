/*
 * Points SpeedTest's upload test at the test server through the speed_test_url default preference.
 * It then waits for the uploadSpeed callback and checks that the rate is positive, while the
 * download callback is ignored.
 */
package com.brarenor.hydeparkcorner.internet_speed_test;

import android.preference.PreferenceManager;

import com.brarenor.hydeparkcorner.ServerTest;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

public class SpeedTestTest extends ServerTest {

    /**
     * Stays 0 until uploadSpeed runs, so a report of exactly 0 looks the same as no report.
     */
    private float reported;

    @Test
    public void uploadsToTheServerAndReportsAPositiveRate() throws Exception {
        // commit writes synchronously, so the URL is stored before SpeedTest can read it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("speed_test_url", server.speedTestUrl()).commit();
        SpeedTest.testUploadSpeed(context, new SpeedTestReport() {
            public void uploadSpeed(float uploadSpeed) {
                reported = uploadSpeed;
            }

            public void downloadSpeed(int downloadSpeed) {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reported != 0;
            }
        });
        assertTrue(reported > 0);
    }
}
