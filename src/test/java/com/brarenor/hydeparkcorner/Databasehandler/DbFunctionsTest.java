package com.brarenor.hydeparkcorner.Databasehandler;

import android.content.Context;

import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbFunctionsTest {

    /** A beam saved while offline waits in the queue with its fields until its upload is marked done. */
    @Test
    public void offlineBeamIsQueuedUntilUploaded() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.saveDataString("id", "7", context);

        DbFunctions.saveBeamToDb(context, "hello #park", "" + Constants.BeamPostType.POST.getValue(), "/sdcard/HPC Beams/b.mp4",
                "FRIENDS", "uploadStatusV3", "/sdcard/t.png", "park", "3,4", "1", "0", "00:12", "0", "0", "-1",
                "1700000000000", "7");

        assertTrue(DbFunctions.hasBeamToUpload(context));
        BeamToUpload queued = DbFunctions.getBeamToUpload(context);
        assertEquals("hello #park", queued.getDescription());
        assertEquals("FRIENDS", queued.getPricacy());
        assertEquals("/sdcard/HPC Beams/b.mp4", queued.getVideoPath());
        assertEquals("3,4", queued.getTaggedFriends());
        assertEquals("1", queued.getIsAnnonymous());
        assertEquals("00:12", queued.getVideoLength());
        assertEquals("10", queued.getPostTypeForUpload());

        DbFunctions.updateBeamStatus(context, "1700000000000", DbHelper.STATUS_UPLOADED);
        assertFalse(DbFunctions.hasBeamToUpload(context));
        assertNull(DbFunctions.getBeamToUpload(context));
    }
}
