/*
 * Shows a live preview from a Camera the caller has already opened by attaching it to this
 * surface. The preview starts when the surface is created and restarts whenever the surface's
 * format or size changes. The camera is left open when the surface goes away.
 */
package com.brarenor.hydeparkcorner.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brarenor.hydeparkcorner.Utils.MyLogger;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "HPC_VIDEO_REC";

    private final Camera mCamera;

    public CameraSurfaceView(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
        // Push-buffer type lets the camera write frames straight into the surface on older Android
        // versions; newer ones ignore it.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            MyLogger.d(TAG, "Error starting camera preview " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface yet there is nothing to draw into, so the restart is skipped.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before rebinding to the changed surface; an exception here
            // only means it was not running.
            mCamera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            MyLogger.d(TAG, "Error restarting camera preview " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // the recorder releases the camera
    }
}
