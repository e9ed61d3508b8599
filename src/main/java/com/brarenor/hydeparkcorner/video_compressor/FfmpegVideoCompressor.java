/*
 * Re-encodes a video file with FFmpeg at a reduced resolution and reports progress and outcome to
 * a CompressListener. The constructor starts loading the FFmpeg binary. compressVideo reads the
 * input's duration and dimensions, picks a divisor so neither side exceeds 640 pixels, and starts
 * an asynchronous ffmpeg run. The run's callbacks forward start, progress, success and failure to
 * the listener, turning ffmpeg's reported time into a percentage of the stored input length. The
 * listener, input path, input length and start time live in fields read by those callbacks, so a
 * new compressVideo call replaces the values a previous run's callbacks read.
 */
package com.brarenor.hydeparkcorner.video_compressor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.FFmpeg;
import com.github.kohiyadav.libffmpeg.LoadBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegVideoCompressor {
    /**
     * Logging tag used for every message this class writes.
     */
    public static String TAG = "HPC_VIDEO_COMPRESS";
    private Context mContext;
    private FFmpeg mFFmpeg;
    /**
     * Wall-clock milliseconds set when ffmpeg reports start; onFinish subtracts it to log the
     * elapsed seconds.
     */
    private long commandStartTime = 0;
    private String inputVideoPath;
    private CompressListener compressCompleteListener;
    /**
     * Input duration in whole seconds, filled by getVideoLengthInSeconds before the command runs
     * and used as the divisor in getProgress.
     */
    private long videoLengthInSec = 0;
    /**
     * Captures the timestamp after "time=" in an ffmpeg status line; the character class excludes
     * '.', so "time=00:01:30.50" yields "00:01:30".
     */
    Pattern timePattern = Pattern
            .compile("time=([\\d\\w:]+)");

    /**
     * Constructing an instance begins loading the FFmpeg binary; compressVideo relies on mFFmpeg
     * being assigned here.
     */
    public FfmpegVideoCompressor(Context context) {
        mContext = context;
        initFfmpeg();
    }

    /**
     * Stops the ffmpeg command running on mFFmpeg.
     */
    public void cancelProcess() {
        mFFmpeg.killRunningProcesses();
    }

    /**this method calculate required video resolution for final file
     * and set this data to ffmpeg to compress then execute ffmpeg command
     * @param inputVid
     * @param outPutVideo
     * @param compressCompleteListener
     */
    public void compressVideo(String inputVid, String outPutVideo, CompressListener compressCompleteListener) {
        // Stored in fields because the callbacks created in executeFfmpegCommand read them after
        // this method returns.
        inputVideoPath = inputVid;
        this.compressCompleteListener = compressCompleteListener;
        // Must run before the command starts, since progress percentages divide by the length this
        // stores.
        getVideoLengthInSeconds(inputVid);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputVid);
        // Metadata arrives as strings; a missing value makes parseInt throw NumberFormatException
        // before any ffmpeg work starts.
        int videoHeight =
                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int videoWidth =
                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        MyLogger.d(TAG, "input video res= h:" + videoHeight + " w:" + videoWidth);

        // Example: a 1920x1080 input gets divisor 3, giving 640x360.
        int resolutionDivider = calculateResDevicer(videoHeight, videoWidth);

        // Integer division truncates, so a 1280-pixel side with divisor 3 becomes 426.
        int finalH = videoHeight / resolutionDivider;
        int finalW = videoWidth / resolutionDivider;

        MyLogger.d(TAG, "required video res  h:" + finalH + " w:" + finalW);
        // With no output path given, the result is written to the app's video storage path.
        if (TextUtils.isEmpty(outPutVideo))
            outPutVideo = AppUtils.getVideoStoragePath();
        // Passed as ffmpeg's -s value in width*height order, for instance "640*360".
        String scales = finalW + "*" + finalH;
        executeFfmpegCommand( inputVideoPath, outPutVideo,scales);
    }

    private  void executeFfmpegCommand(String inputVideoPath, String outPutVideo, String scales){
        String[] H264commands = new String[]{
                "-y",
                "-i",
                inputVideoPath,
                "-strict",
                "experimental",
                "-vcodec",
                "libx264",
                "-preset",
                "ultrafast",
                "-crf",
                "24",
                "-acodec",
                "aac",
                "-ar",
                "44100",
                "-ac",
                "2",
                "-b",
                "36000k",
                "-s",
                "1280x720",
                "-aspect",
                "16:9",
                "-metadata:s:v:0",
                "rotate=0",
                outPutVideo

        };
        // Re-encodes the video with libx264 at the computed size, forcing a key frame whenever t
        // reaches n_forced*0.05, that is every 0.05 seconds; -y overwrites an existing output
        // file.
        String[] changeResoulsionBest = new String[]{
                "-i",
                inputVideoPath,
                "-threads",
               "20",
                "-force_key_frames",
                "expr:gte(t,n_forced*0.05)",
                "-c:v",
                "libx264",
                "-preset",
                "ultrafast",
                "-s",
                scales,
                "-y",
                outPutVideo
        };
        String[] audioOnlycommand = new String[]{
                "-i",
                inputVideoPath,
                "-threads",
               "20",
                "-preset",
                "ultrafast",
                "-s",
                "352*640",
                "-vcodec",
                "libx264",
                "-acodec",
                "aac",
                "-strict",
                "experimental",
                "-ac",
                "2",
                "-r",
                "1",
                "-ab",
                "441000",
                outPutVideo
        };
        String[] lowBitrate = new String[]{
                "-y",
                "-i",
                inputVideoPath,
                "-threads",
                "30",
                "-strict",
                "experimental",
                "-vcodec",
                "libx264",
                "-preset",
                "ultrafast",
                "-crf",
                "50",
                "-acodec",
                "aac",
                "-ar",
                "44100",
                "-ac",
                "2",
                "-b",
                "441000",
                "-s",
                "1280x720",
                "-aspect",
                "16:9",
                "-metadata:s:v:0",
                "rotate=0",
                outPutVideo
        };

        try {
            // Execution is asynchronous, so compressVideo returns at once and results arrive
            // through this handler. If a command is already running, the exception is only printed
            // and the listener receives no callback.
            mFFmpeg.execute(
                    changeResoulsionBest,

                    new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String message) {
                            // Reports the output path actually used, which may be the default
                            // storage path.
                            if (compressCompleteListener != null)
                                compressCompleteListener.onSuccess(outPutVideo);
                            MyLogger.d(TAG, "Success " + message);
                        }

                        @Override
                        public void onFailure(String message) {
                            if (compressCompleteListener != null)
                                compressCompleteListener.onError(message);
                            MyLogger.d(TAG, "failer " + message);
                        }

                        @Override
                        public void onProgress(String message) {
                            // Each status line is turned into a whole-number percentage by
                            // getProgress; lines without "speed" report 0.
                            if (compressCompleteListener != null)
                                compressCompleteListener.onProgress(getProgress(message));
                            MyLogger.d(TAG, "on progress " + message);
                        }

                        @Override
                        public void onStart() {
                            if (compressCompleteListener != null)
                                compressCompleteListener.onStart();
                            // Recorded here so onFinish can measure the time the command took.
                            commandStartTime = Calendar.getInstance().getTimeInMillis();
                            MyLogger.d(TAG, "on start ");
                        }

                        @Override
                        public void onFinish() {

                            // Statistics are only logged: sizes in kilobytes of 1000 bytes, output
                            // duration in seconds and elapsed seconds since onStart.
                            File inputFile = new File(inputVideoPath);
                            long inputFileSizeKb = inputFile.length() / 1000;
                            File outputFile = new File(outPutVideo);
                            long outputFileSizeKb = outputFile.length() / 1000;
                            long durationTime = getVideoDuration(outPutVideo) / 1000;
                            long timeDif = (Calendar.getInstance().getTimeInMillis() - commandStartTime) / 1000;
                            MyLogger.d(TAG, "Time taken " + timeDif);
                            MyLogger.d(TAG, "Input file size  " + inputFileSizeKb);
                            MyLogger.d(TAG, "output file size " + outputFileSizeKb);
                            MyLogger.d(TAG, "Video duration  " + durationTime);
                        }
                    });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the FFmpeg instance and starts loading its binary; the load callbacks take no action,
     * and an unsupported device only prints the exception while mFFmpeg stays assigned.
     */
    private void initFfmpeg() {
        mFFmpeg = FFmpeg.getInstance(mContext);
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
     * Returns the file's duration in milliseconds from its metadata, or 0 when the source cannot
     * be opened or the value cannot be parsed.
     */
    private long getVideoDuration(String filePath) {
        long timeInmillisec = 0;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, Uri.fromFile(new File(filePath)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInmillisec = Long.parseLong(time);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Release sits in its own try so it runs even when reading the metadata failed.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return timeInmillisec;
    }

    /**
     * Reads the duration in milliseconds through MediaPlayer and stores it as whole seconds,
     * truncating, so 90500 ms becomes 90, then releases the player.
     */
    private void getVideoLengthInSeconds(String inputVid) {
        MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(inputVid));
        long duration = mp.getDuration();

        videoLengthInSec = TimeUnit.MILLISECONDS.toSeconds(duration);
        mp.release();
    }

    /**
     * Example: a line containing "time=00:01:30.50" and "speed" on a 180-second input gives 0*3600
     * + 1*60 + 30 = 90 seconds, and 100*90/180 = 50. Math.max keeps a zero-length input from
     * dividing by zero.
     */
    private int getProgress(String message) {
        if (message.contains("speed")) {
            Matcher matcher = timePattern.matcher(message);
            matcher.find();
            String time = matcher.group(1);
            String[] splaitedTime = time.split(":");
            long currentTimeSec = TimeUnit.HOURS.toSeconds((Long.parseLong(splaitedTime[0])))
                    + TimeUnit.MINUTES.toSeconds(Long.parseLong(splaitedTime[1]))
                    + Long.parseLong(splaitedTime[2]);
            return (int) ((100 * currentTimeSec) / Math.max(videoLengthInSec, 1));
        }
        return 0;
    }

    /**
     * Returns the smallest divisor from 2 upward that brings both sides to at most 640, so output
     * is always at least halved; 640x480 gives 2, 1920x1080 gives 3.
     */
    private int calculateResDevicer(int videoHeight, int videoWidth) {
        int factor = 2;
        while (videoHeight / factor > 640 || videoWidth / factor > 640) {
            factor++;
        }
        return factor;
    }
}
