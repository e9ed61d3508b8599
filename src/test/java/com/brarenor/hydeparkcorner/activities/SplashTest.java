/*
 * Checks how the launch screen handles a video shared into the app with ACTION_SEND. A readable
 * file sends a logged-in user on to the upload screen, with a beam model marked as coming from
 * splash. A file that does not exist ends in an error toast instead.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashTest extends ServerTest {

    @Test
    public void aVideoSharedIntoTheAppOpensTheUploadScreenOrSaysItCannotBeRead() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        loginAs("ann@example.com", "secret");
        // A real temporary file, so the shared stream can be opened.
        Uri video = Uri.fromFile(File.createTempFile("shared", ".mp4"));
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
        Activity upload = next(Robolectric.buildActivity(SplashActivity.class, share).setup().get());
        assertTrue(upload instanceof UploadBeamActivity);
        BeamPostingModel model = (BeamPostingModel) upload.getIntent().getSerializableExtra("beamPostingModel");
        assertEquals("splash", model.getIsFrom());
        assertTrue(new File(model.getVideoPath()).exists()); // the shared video, copied for the upload

        // Reuses the same share intent but names a file that was never created, so reading the
        // stream fails.
        Robolectric.buildActivity(SplashActivity.class, share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("gone.mp4")))).setup();
        assertEquals("Unable to process this request, please try later", ShadowToast.getTextOfLatestToast());
    }
}
