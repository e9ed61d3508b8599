/*
 * Records camera video in chunks and turns them into one saved video, driven by calls through the
 * VideoRecorderListener interface. A camera is opened with the stored preference "camera" and
 * shown in a CameraSurfaceView inside the given FrameLayout. A MediaRecorder then writes each
 * chunk to its own MP4 file on a worker thread. Pausing, switching camera or saving ends the
 * current chunk and appends its path to an ordered list. On save, a single chunk is used as is,
 * while two or more are joined by an FFmpeg concat command. The result is reported through
 * CameraEventListener.
 */
package com.brarenor.hydeparkcorner.video_recorder_halper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Surface;
import android.widget.FrameLayout;

import com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.FFmpeg;
import com.github.kohiyadav.libffmpeg.LoadBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ffmpegrecorder.listener.CameraEventListener;
import com.brarenor.hydeparkcorner.ffmpegrecorder.listener.VideoRecorderListener;
import com.brarenor.hydeparkcorner.views.CameraHelper;
import com.brarenor.hydeparkcorner.views.CameraSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoRecorder implements VideoRecorderListener {
    private static String TAG_ORIENTATION = "DEBUG_KEY_ORI";
    private static String TAG= "HPC_VIDEO_REC";
    public static final String VIDE_FILE_FORMAT="mp4";
    private Context mContext;
    private CameraSurfaceView mPreview;
    private FrameLayout flPreviewHolder;
    private Camera mCamera = null;
    /**
     * Index passed to Camera.open: 0 or 1, re-read from the "camera" preference and forced to 0 on
     * devices with a single camera.
     */
    private int cameraNo=0;
    /**
     * Upper bounds for the preview size search in getBestPreviewSize; also the initial frameSizes
     * until a camera has been opened.
     */
    private int width=480;
    private int height=640;
    /**
     * Frame size used both as the preview size and as the MediaRecorder video size; replaced by
     * getBestPreviewSize each time the preview starts.
     */
    private Sizes frameSizes;
    private MediaRecorder mediaRecorder;
    int orientationHint=0;
    private boolean isFlashLighton = false;
    private boolean isRecording = false;
    private String myDate;
    private File mOutputFile;
    private File mOutputFileCompressed;
    /**
     * Static, so it is shared by all instances and holds whatever the last
     * setCameraDisplayOrientation call computed; adjustOrientation reads it for camera 1.
     */
    static int displayOrientation;
    public File file;

    private FFmpeg mFFmpeg;
    boolean isTimerPaused = false;
    /**
     * True while a resume started by pauseResumeCamera is still preparing;
     * MediaPrepareTask.onPrepareDone clears it, and until then repeated pause/resume requests only
     * report the current state.
     */
    private boolean cameraBusy=false;
    public static  final int  CAMERA_RESUMED=1;
    /**
     * Ordered paths of finished chunks; this order is the order of the -i inputs, and so of the
     * segments, in the merged video.
     */
    private ArrayList<String> listVideoUris;
    String videoPath;
    /**
     * Set by saveRecording so that releaseMediaRecorder(true) keeps mOutputFile during a save;
     * initCameraAndStartPreview sets it back to false.
     */
    private boolean savingOutputFile=false;
    private final CameraEventListener cameraEventListener;


    /**
     * mContext must be an Activity, because later steps cast it to open the camera and to read the
     * display rotation.
     */
    public VideoRecorder(Context context, FrameLayout flPreviewHolder, CameraSurfaceView mPreview, String myDate, CameraEventListener cameraEventListener) {
        this.cameraEventListener=cameraEventListener;
        this.mContext=context;
        frameSizes = new Sizes(width,height);
        listVideoUris=new ArrayList<>();
        this.mPreview=mPreview;
        this.flPreviewHolder=flPreviewHolder;
        this.myDate=myDate;

        // Loads the FFmpeg binary as soon as the recorder is built, so that a later merge can run
        // without waiting for it.
        initFfmpeg();
    }

    /**
     * Failures to load are only printed; in that case a later mergeVideos call reaches the library
     * with no loaded binary.
     */
    private void initFfmpeg() {
        mFFmpeg=FFmpeg.getInstance(mContext);
        try {
            mFFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            e.printStackTrace();
        }
    }


    /**
     * Rotates the preview so it appears upright for the current display rotation, and stores the
     * result in displayOrientation for adjustOrientation.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId,info);
        // Example: a back camera with sensor orientation 90 at ROTATION_0 gives (90-0+360)%360 =
        // 90. A front camera with orientation 270 at ROTATION_90 gives (360-(360%360))%360 = 0.
        int rotation= activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees=0;
        switch (rotation){
            case Surface.ROTATION_0:degrees=0;break;
            case Surface.ROTATION_90:degrees=90;break;
            case Surface.ROTATION_180:degrees=180;break;
            case  Surface.ROTATION_270:degrees=270;break;
        }
        // front camera preview is mirrored, so compensate the rotation
        if (info.facing== android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
            displayOrientation=(360-(info.orientation+degrees)%360)%360;
        else
            displayOrientation=(info.orientation-degrees+360)%360;
        MyLogger.d(TAG_ORIENTATION,"Camera display orientation for "+cameraId+" is "+displayOrientation);

        camera.setDisplayOrientation(displayOrientation);
    }


    /**
     * Toggles the stored camera between 0 and 1 and reopens the preview. If a chunk is being
     * recorded, it is closed and recording continues in a new chunk on the other camera.
     */
    @Override
    public void switchCamera() {
        // Only the preference is written here; initCameraAndStartPreview reads it back through
        // initLastUsedCamera and getCameraInstance.
        if (Utils.getDataint("camera", 0, mContext) == 0) {
            Utils.saveDataint("camera", 1, mContext);
            checkRearcamera();
        } else {
            Utils.saveDataint("camera", 0, mContext);
        }
        // stopRecroding only catches IllegalStateException, so any other RuntimeException thrown
        // by stop skips the add and the unusable partial file is deleted instead.
        if (isRecording) {
            MyLogger.d(TAG,"Recording was running. stoping , releasing media recorder, adding out put file to list "+mOutputFile);
            try {
                stopRecroding();
                listVideoUris.add(mOutputFile.toString());
            } catch (RuntimeException e) {
                MyLogger.d(TAG,"RuntimeException: stop() is called immediately after start()");
                mOutputFile.delete();
            }
            // false keeps mOutputFile, although its path has already been copied into
            // listVideoUris.
            releaseMediaRecorder(false);
        }
        // The camera has to be fully released before the other one can be opened by
        // initCameraAndStartPreview.
        try {
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCameraAndStartPreview();
        // isRecording is never cleared on this path, so recording goes on with a new chunk;
        // MediaPrepareTask reopens the camera if needed and starts the recorder.
        if (isRecording) {
            new MediaPrepareTask().execute(null, null, null);
        }
    }


    /**
     * Drops any recording in progress without saving it: the recorder is released with deleteFile
     * true, the camera is closed, and the flags go back to their idle values.
     */
    public void resetState() {
        if (isRecording)
            stopRecroding();
        // Passing true also clears mOutputFile, unless a save is in progress.
        releaseMediaRecorder(true);
        // Relocks the camera so the app, not MediaRecorder, owns it before release.
        if (isRecording) {
            if (mCamera != null)
                try {
                    mCamera.lock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        releaseCamera();
        isRecording = false;
        mOutputFile = null;
    }



    /**
     * Ends the current chunk, if any, and hands every chunk to saveRecordedChunks; when nothing is
     * recording, only the chunks already collected by pause or switch are saved.
     */
    @Override
    public void saveRecording() {
        // Example: record, pause, then save; the only chunk is already in listVideoUris, so it is
        // used directly.
        if (!isRecording()) {
            saveRecordedChunks();
            return;
        }
        // Must be set before releaseMediaRecorder so mOutputFile survives until it is added to the
        // list.
        savingOutputFile=true;
        MyLogger.d(TAG,"Done button pressed , trying to save recording....");
        // The listener is told about the failure but the method carries on, so earlier chunks are
        // still saved.
        if (mOutputFile==null)
            cameraEventListener.onRecordingFinish(false);
        try {
            stopRecroding();
        } catch (RuntimeException e) {
            MyLogger.d(TAG,"RuntimeException: stop() is called immediately after start()");
        }
        // Releasing with false keeps mOutputFile; the camera is then locked back from
        // MediaRecorder before it is closed.
        releaseMediaRecorder(false);
        if (mCamera != null)
            mCamera.lock();
        isRecording = false;
        releaseCamera();
        // Appended last, so the final chunk ends the merged video.
        if (mOutputFile!=null)
            listVideoUris.add(mOutputFile+"");
        saveRecordedChunks();
    }

    /**
     * Save all recorded video chunks
     */
    private void saveRecordedChunks() {
        // Example: chunks a.mp4 and b.mp4 are merged into a path named after myDate; a single
        // chunk becomes videoPath unchanged; an empty list reports failure at once.
        if (listVideoUris.size() >= 2) {
            try {
                videoPath= getOutVideoPath();
                mergeVideos(listVideoUris, videoPath);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.d(TAG_ORIENTATION, "Exception while merging videos " + e.getMessage());
            }
        } else if (listVideoUris.size() == 1) {
            saveNormalVideoTask();
        } else {
            recordingCompleted(false);
        }
    }

    /**
     * Handles the single-chunk case: no file is copied, videoPath simply points at the chunk and
     * success is reported on the UI thread in onPostExecute.
     */
    private void saveNormalVideoTask() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(cameraEventListener!=null)
                cameraEventListener.showLoading(true);
            }
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean saved = true;
                try{
                    // Runs on the worker thread and writes the shared videoPath field that
                    // getVideoPath returns.
                    videoPath = listVideoUris.get(0);

                    return saved;

                }catch (OutOfMemoryError |NullPointerException e){
                    e.printStackTrace();
                        return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean boo) {
                finishSave(boo);
            }

            protected void finishSave(Boolean success) {
                recordingCompleted(success);
            }
        }.execute();
    }

    /**
     * Stops any FFmpeg merge or transcode that is still running; the camera and recorder are left
     * as they are.
     */
    @Override
    public void releaseEveryThing() {
        if (mFFmpeg != null)
            mFFmpeg.killRunningProcesses();
    }


    /**
     * Only IllegalStateException is swallowed. The RuntimeException thrown when stop follows start
     * too closely reaches the caller, and each caller catches it.
     */
    private void stopRecroding() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Loads the stored camera index into cameraNo without the single-camera check;
     * getCameraInstance applies that check when it opens the camera.
     */
    @Override
    public void initLastUsedCamera(){
        MyLogger.d(TAG,"Initializing last used camera");
        cameraNo=Utils.getDataint("camera", 0, mContext);
        MyLogger.d(TAG,"Currently using camera no  "+cameraNo);
    }


    /**
     * deleteFile true means the current chunk is unwanted. Its mOutputFile reference is cleared so
     * no later step adds it to the chunk list, except while saveRecording has set
     * savingOutputFile.
     */
    public  void releaseMediaRecorder(boolean deleteFile) {
        MyLogger.d(TAG,"Releasing media recorder ");
        if (mediaRecorder != null) {
            try {
                // reset comes before release so the recorder is returned to its idle state first;
                // the field is nulled so later code sees that no recorder exists.
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                // Gives the camera back to the app after the recorder held it through unlock in
                // prepareMediaRecorder.
                if (mCamera !=null)
                    mCamera.lock();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        MyLogger.d(TAG,"releasing media recorder delete recorded file "+deleteFile+" saving output file "+savingOutputFile);
        // Example: resetState with no save in progress clears mOutputFile, but the same call
        // during saveRecording keeps it.
        if (deleteFile && !savingOutputFile) {
            if (mOutputFile != null) {
                mOutputFile.exists();
            }
            mOutputFile = null;
        }
    }

    /**
     * Opens the preferred camera, sets its display orientation and turns on the torch if
     * isFlashLighton is set. Any exception, such as the camera being in use, is printed and null
     * is returned.
     */
    public  Camera getCameraInstance(Activity activity ,Sizes frameSizes) {
        MyLogger.d(TAG,"Getting camera instance ");
        Camera c =null;
        try {
            cameraNo = Utils.getDataint("camera", 0, mContext);
            MyLogger.d(TAG,"Getting camera no for  orientation camera no "+cameraNo);
            // checkRearcamera turns a stored 1 into 0 when the device has only one camera, so
            // Camera.open is not asked for a missing index.
            if(cameraNo==1)
                checkRearcamera();
             c = Camera.open(cameraNo); // attempt to get a Camera instance
            setCameraDisplayOrientation(activity, cameraNo, c);
            Camera.Parameters cameraParams= c.getParameters();
            List<Camera.Size> previewSizes=cameraParams.getSupportedPreviewSizes();
            MyLogger.i(TAG,"List size is : "+previewSizes.size());
            // List.contains calls frameSizes.equals on each element, and Sizes.equals matches a
            // Camera.Size of equal width and height; the result is only logged.
            boolean  isContain= previewSizes.contains(frameSizes);

            if(isContain)
                MyLogger.i(TAG,"conatin :called");

            // Torch mode needs setParameters to take effect; the parameters are otherwise left as
            // the camera reports them.
            if (isFlashLighton){
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                c.setParameters(cameraParams);
            }

        }catch (Exception e){
            e.printStackTrace();

        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Sets cameraNo to 1 only when more than one camera exists, otherwise 0.
     */
    private void checkRearcamera() {
        int numberOfCameras= Camera.getNumberOfCameras();
        if (numberOfCameras>1)
            cameraNo=1;
        else cameraNo=0;
    }

    /**
     * Picks the largest supported preview size, by area, that fits within width by height. If none
     * fits, it falls back to the first size listed.
     */
    private Sizes getBestPreviewSize(int width, int height, Camera.Parameters parameters){
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Sizes result=null;
        for(Camera.Size size: parameters.getSupportedPreviewSizes()){
            // Example with bounds 480x640: 640x480 fails since 640 > 480, 352x288 fits (area
            // 101376) and 320x240 fits but is smaller (76800), so 352x288 wins.
            if (size.width<=width&& size.height<=height){
                if(result==null)
                    result=new Sizes(size.width,size.height);
                else {
                    int resultArea=result.w* result.h;
                    int newArea=size.width*size.height;
                    if (newArea>resultArea)
                        result=new Sizes(size.width,size.height);
                }
            }
        }
        // The fallback may be larger than the requested bounds.
        if (result==null && sizes.get(0)!=null) {
            Sizes s= new Sizes(sizes.get(0).width,sizes.get(0).height);
            MyLogger.d("HPC_","camera frame sizes "+s.h+" " +s.w);
            return s;
        }
        return result;
    }

    /**
     * Opens the camera, fixes frameSizes and shows a fresh preview view. It must run before
     * recording, because prepareMediaRecorder uses mPreview's surface.
     */
    @Override
    public  void initCameraAndStartPreview() {
        // Each new preview session starts outside any save, so releaseMediaRecorder(true) may
        // again discard chunks.
        savingOutputFile=false;
        MyLogger.d(TAG,"Initializing camera flPreviewHolder ");
        this.initLastUsedCamera();
        // Returns silently if the camera could not be opened; the preview and frameSizes stay as
        // before.
        mCamera=getCameraInstance((Activity) mContext,frameSizes);
        if (mCamera==null)
            return;
        // The chosen preview size is also used later as the video size in prepareMediaRecorder.
        frameSizes=getBestPreviewSize(width, height, mCamera.getParameters());
        MyLogger.d(TAG,"Max  frame sizes "+frameSizes.toString());
        if (mCamera==null) {
            Utils.showAlertBoxWithListener(mContext, mContext.getString(R.string.error_recording),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        // The old preview view is removed before the new one is added, so the holder only ever
        // holds one CameraSurfaceView.
        if (mPreview!=null)
            flPreviewHolder.removeView(mPreview);
        mPreview = new CameraSurfaceView(mContext, mCamera);
        flPreviewHolder.addView(mPreview);
        MyLogger.d(TAG,"New Camera Preview started");
        setFlashlight();
    }

    private void setFlashlight() {
    }


    private void hideCameraSwitchButton() {
    }

    public boolean isRecording(){
        return isRecording;
    }

    /**
     * Toggles between paused and recording. Pausing closes the current chunk synchronously, while
     * resuming records a new chunk through MediaPrepareTask and reports back once it has started.
     */
    @Override
    public void pauseResumeCamera(final PauseResumeListener listener) {
        // While a resume is still preparing, the request is answered with the current state and
        // nothing is changed.
        if (cameraBusy)
            if(this.isRecording)
                listener.onCameraResumed();
            else
                listener.onCameraPaused();
        else {
            // Cleared again at the end of the pause branch, or in onPrepareDone once a resume has
            // finished preparing.
            cameraBusy =true;
            hideCameraSwitchButton();

            // The listener is not told about anything before stop, so a chunk stopped too early is
            // deleted and nulled here and is never added to the list.
            if (isRecording) {
                try {
                    if (mediaRecorder != null)
                        mediaRecorder.stop();  // stop the recording
                } catch (RuntimeException e) {
                    MyLogger.d(TAG,"RuntimeException: stop() is called immediately after start()");
                    mOutputFile.delete();
                    mOutputFile=null;
                }
                releaseMediaRecorder(false);
                // Needs mCamera to be non-null; this is the camera that was unlocked for the
                // recorder in prepareMediaRecorder.
                mCamera.lock();         // take camera access back from MediaRecorder
                isRecording = false;
                this.isTimerPaused=false;
                // The chunk's path is stored before mOutputFile is cleared for the next chunk.
                if (mOutputFile!=null)
                    listVideoUris.add("" + mOutputFile);
                mOutputFile=null;
                cameraBusy =false;
                listener.onCameraPaused();

            } else {
                // The preview camera is closed here; prepareMediaRecorder reopens it because
                // mCamera is now null.
                this.releaseCamera();
                // listener.onCameraResumed is called only when preparing and starting succeeded;
                // on failure, super.onPrepareDone still clears cameraBusy.
                new MediaPrepareTask(){
                    @Override
                    protected void onPostExecute(Boolean o) {
                        onPrepareDone(o);
                    }

                    @Override
                    protected void onPrepareDone(Boolean result) {
                        super.onPrepareDone(result);
                        if (result) {
                            isTimerPaused=true;
                            listener.onCameraResumed();
                        }
                    }
                }.execute(null, null, null);
            }
        }
    }


    @Override
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Single place where the save result reaches the listener; it does nothing when no listener
     * was given.
     */
    public void recordingCompleted(boolean success){
        if(cameraEventListener!=null)
            cameraEventListener.onRecordingFinish(success);
    }



    /**
     * stopPreview comes before release, and the field is nulled so later code reopens the camera
     * instead of using a released one.
     */
    public  void releaseCamera() {
            if (mCamera != null) {
                MyLogger.d(TAG,"Releasing camera ");
                    try {
                        mCamera.stopPreview();
                        mCamera.release();        // release the camera for other applications
                        mCamera = null;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            } else MyLogger.d(TAG,"Releasing camera but camera is null");
    }


    /**
     * Sets the rotation that is written into the recorded file. It must be called after
     * mediaRecorder is created and before prepare.
     */
    @Override
    public void adjustOrientation() {
        MyLogger.d(TAG_ORIENTATION,"Adjusting orientation of media recorder");

        if(cameraNo ==0) {
            mediaRecorder.setOrientationHint(90);
            MyLogger.d(TAG_ORIENTATION,"Orientation hint for camera 0 setHeaderAndFooter to 90");
        }else{
            // Example: displayOrientation 90 gives (90-180+360)%360 = 270; adding 360 keeps the
            // result non-negative before the modulo.
            orientationHint=(displayOrientation-180+360)%360;
            mediaRecorder.setOrientationHint(orientationHint);
            MyLogger.d(TAG_ORIENTATION,"Orientation hint of camera 1 is setHeaderAndFooter to "+orientationHint);

        }
    }

    /**
     * Builds and prepares a recorder for one new chunk and runs on MediaPrepareTask's worker
     * thread. It returns false when the camera, an output file or prepare fails.
     */
    private  boolean prepareMediaRecorder () {
        MyLogger.d(TAG,"Preparing media recorder ");
        CameraHelper.getDefaultCameraInstance(((Activity)mContext));
        // Reopens the camera when pause or switch has released it.
        if (mCamera==null)
            mCamera=getCameraInstance(((Activity)mContext),frameSizes);
        if (mCamera==null)
            return false;
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before setCamera so that MediaRecorder can use it;
        // releaseMediaRecorder locks it again.
        mCamera.unlock();
        mediaRecorder.setCamera(mCamera);
        // MediaRecorder requires this order: sources first, then output format, then encoders,
        // size and bit rate.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Uses the preview size from getBestPreviewSize, so video and preview have the same
        // dimensions.
        mediaRecorder.setVideoSize(frameSizes.w, frameSizes.h);
        mediaRecorder.setVideoEncodingBitRate(2704494);
        this.adjustOrientation();
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/HPC Beams");
        myDir.mkdirs();
        // Each chunk is capped at 60 * 1000 ms, i.e. one minute.
        mediaRecorder.setMaxDuration(60 * 1000);
        mediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        mOutputFile = CameraHelper.getPathForBeamStoring(CameraHelper.MEDIA_TYPE_VIDEO);
        mOutputFileCompressed = CameraHelper.getOutputMediaFileCompressed(CameraHelper.MEDIA_TYPE_VIDEO);
        // Both paths must exist, even though only mOutputFile is given to the recorder.
        if (mOutputFile==null || mOutputFileCompressed==null)
            return false;
        mediaRecorder.setOutputFile(mOutputFile.getPath());
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            MyLogger.d(TAG,"Exception while preparing  media player "+e.getMessage());
            e.printStackTrace();
            // true clears mOutputFile, so a chunk that failed to prepare never reaches
            // listVideoUris.
            releaseMediaRecorder(true);
            return false;
        }
        return true;
    }

    /**
     * Get path of where video should be saved
     * @return String path of the video
     */
    public String getOutVideoPath() {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/HPC Beams");
        myDir.mkdirs();
        // Increments the stored "namevideo" counter on every call; the returned name depends only
        // on myDate, so repeated calls return the same path.
        int id=Utils.getDataint("namevideo",0, mContext)+1;
        Utils.saveDataint("namevideo",id, mContext);
        String fname =myDir+"/"+myDate+"."+VIDE_FILE_FORMAT;

        // Example: a myDate of "x" gives "<external storage>/HPC Beams/x.mp4".
        return root + "/HPC Beams/"+myDate+"."+VIDE_FILE_FORMAT;
    }

    public  boolean isBusy() {
        return cameraBusy;
    }

    /**
     * Joins the chunks, in list order, into outputPath with FFmpeg's concat filter. The list must
     * hold at least two paths, since index 1 is logged. On failure, videoPath falls back to the
     * first chunk.
     */
    public void mergeVideos(final ArrayList<String> videoPaths, String outputPath) {
        List<String> cmd=new ArrayList<>();
        StringBuilder stringBuilder =new StringBuilder();
        // Every input contributes stream 0 as video and stream 1 as audio, since each chunk
        // records both.
        for (int i=0;i< videoPaths.size();i++){
            cmd.add("-i");
            cmd.add(videoPaths.get(i));
            stringBuilder.append("[");
            stringBuilder.append(i);
            stringBuilder.append(":0] [");
            stringBuilder.append(i);
            stringBuilder.append(":1]");

        }

        // Example with two chunks: the filter becomes "[0:0] [0:1][1:0] [1:1] concat=n=2:v=1:a=1
        // [v] [a]", which produces one video and one audio output.
        stringBuilder.append(" concat=n=").
                append(videoPaths.size()).
                append(":v=1:a=1 [v] [a]");

        cmd.add("-filter_complex");
        cmd.add(stringBuilder.toString());
        cmd.add("-map");
        cmd.add("[v]");
        cmd.add("-map");
        cmd.add("[a]");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add(outputPath);

        StringBuilder sb= new StringBuilder();
        for (String arg: cmd
                ) {
            sb.append(arg).append(" ");

        }
        // The arguments are passed as an array, so paths containing spaces stay single arguments.
        String[] mFFmpegCmd = cmd.toArray(new String[cmd.size()]);
        MyLogger.d(TAG,"Cmd:  "+ Utils.toString(mFFmpegCmd));
        MyLogger.d(TAG,"path1: "+videoPaths.get(0));
        MyLogger.d(TAG,"path1: "+videoPaths.get(1));

            try {
                mFFmpeg.execute(mFFmpegCmd, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        MyLogger.d(TAG, "Success " + message);
                        recordingCompleted(true);
                    }

                    @Override
                    public void onFailure(String message) {
                        // The merge failed, so videoPath points to the first chunk instead of the
                        // unfinished output; failure is still reported.
                        videoPath = videoPaths.get(0);
                        MyLogger.d(TAG, "failer " + message);
                        recordingCompleted(false);
                    }

                    @Override
                    public void onProgress(String message) {
                        MyLogger.d(TAG, "on progress " + message);
                    }

                    @Override
                    public void onStart() {

                        // The loading indicator shown here is hidden in onFinish, which the
                        // library calls after either success or failure.
                        cameraEventListener.showLoading(true);
                        MyLogger.d(TAG, "on start ");
                    }

                    @Override
                    public void onFinish() {
                        cameraEventListener.showLoading(false);

                        MyLogger.d(TAG, "on finish ");
                    }

                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
                recordingCompleted(false);
                MyLogger.d(TAG, "Exception " + e.getMessage());
            }
    }

    /**
     * Converts the first path to a 320x240, 15 fps H.264/AAC file at out and reports through the
     * same listener as a merge.
     */
    public void executeFfmpegCommand(final ArrayList<String> pathList,String out){
        String[] cmd={"ffmpeg", "-i",pathList.get(0), "-s","320x240" ,"-vcodec" ,"libx264" ,"-acodec" , "aac",
                "-strict", "experimental" , "-ac", "2", "-r", "15","-ab","44100" ,"-aspect", "16:9" ,   out};
        try {
        mFFmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                MyLogger.d(TAG,"Success "+message);
            }

            @Override
            public void onFailure(String message) {
                MyLogger.d(TAG,"failer "+message);
            }

            @Override
            public void onProgress(String message) {
                MyLogger.d(TAG,"on progress "+message);
            }

            @Override
            public void onStart() {

                cameraEventListener.showLoading(true);
                MyLogger.d(TAG,"on start ");
            }

            // Completion is reported as success from onFinish and not from onSuccess.
            @Override
            public void onFinish() {
                cameraEventListener.showLoading(false);

                MyLogger.d(TAG,"on finish ");
                recordingCompleted(true);
            }

        });
    } catch (FFmpegCommandAlreadyRunningException e) {
        e.printStackTrace();
        this.recordingCompleted(false);
        MyLogger.d(TAG,"Exception "+e.getMessage());
    }
}

    /**
     * Prepares and starts one chunk off the UI thread and updates isRecording. onPrepareDone runs
     * on the UI thread, and subclasses that override it must call super so cameraBusy is cleared.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // prepareMediaRecorder, start and the flag updates all run on the worker thread.
            if (prepareMediaRecorder()) {
                MyLogger.d(TAG,"Media recorder prepared starting recorder ");
                try {
                    mediaRecorder.start();
                } catch (IllegalStateException e) {
                    // The listener is called here from the worker thread, not from the UI thread.
                    cameraEventListener.onRecordingFinish(false);
                    e.printStackTrace();
                    releaseMediaRecorder(false);
                    isRecording=false;
                    return false;
                }
                isRecording=true;
                // isTimerPaused ends up true whenever a chunk has started.
                if (!isTimerPaused)
                    isTimerPaused=true;
                return true;
            } else {
                MyLogger.d(TAG,"Media player prepared , releasing media player");
                // false is passed, so an mOutputFile left from a failed step is kept.
                releaseMediaRecorder(false);
                isRecording=false;
             return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPrepareDone(result);
        }

        /**
         * Clearing cameraBusy here lets pauseResumeCamera act on the next request.
         */
        protected void onPrepareDone(Boolean result) {
            cameraBusy =false;
        }
    }




    /**
     * Width and height pair that can be compared with Camera.Size through equals, which lets
     * List.contains find it in the supported preview sizes.
     */
    private class Sizes {
        private int w=0;
        private int h=0;
        public Sizes(int w,int h){
            this.w=w;
            this.h=h;
        }

        /**
         * Only a Camera.Size with matching width and height is equal; another Sizes, even with the
         * same values, is not.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Camera.Size){
                Camera.Size size = (Camera.Size) obj;
                if(size.width==w&& size.height==h)
                    return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "w= "+w +" h= "+h;
        }
    }
}
