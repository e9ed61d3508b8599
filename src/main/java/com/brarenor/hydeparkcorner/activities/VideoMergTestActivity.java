/*
 * Once the FFmpeg binary has loaded, this screen joins two fixed MP4 files from the "HPC Beams"
 * folder on external storage into the path given by CameraHelper, logging every stage. Control
 * runs onCreate, then initFfmpeg, then the load callback, then mergVideos, then concatenate. Every
 * command goes through the shared mFFmpeg instance. The compress path runs a command behind a
 * progress dialog, turns FFmpeg's text output into a percentage, and stores the result path in
 * video_path. initFfmpegCommand builds rotation commands for it, and generateList writes a concat
 * list file.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.FFmpeg;
import com.github.kohiyadav.libffmpeg.LoadBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.views.CameraHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoMergTestActivity extends AppCompatActivity {
    /**
     * Set in initFfmpeg, so that method must run before any execute call made through this field.
     */
    private FFmpeg mFFmpeg;
    private ProgressDialog progressDialog;
    /**
     * Baseline subtracted from every timestamp parsed from FFmpeg output; compress sets it before
     * each run.
     */
    private long mTimeRef;
    /**
     * Total input length in milliseconds, taken from the first "Duration:" line; zero means it is
     * not known yet, and progress is computed only when it is non-zero.
     */
    private long mDurationVideo = 0;
    /**
     * Holds the output path of the last successful compress run.
     */
    private String video_path;
    private static final String TAG = "HPC_FFMPEG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merg_test);
        initFfmpeg();
    }

    private void initFfmpeg() {
        mFFmpeg = FFmpeg.getInstance(this);
        try {
            // loadBinary reports back through callbacks, so merging is started from onSuccess and
            // never runs before the binary is ready; a failed load leaves the merge unstarted.
            mFFmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    mergVideos(new ArrayList<String>());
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
     * Any exception from execute is only printed, so the caller gets no signal that the command
     * did not start.
     */
    private void ffmpegCompressVideo(String command[], ExecuteBinaryResponseHandler handler){
        try{
            mFFmpeg.execute(command,handler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void mergVideos(final ArrayList<String> urls) {
        MyLogger.d(TAG, "start merging videos");
        // Argument order decides clip order: 63part.mp4 becomes the first segment and 86part.mp4
        // the second.
        String version = "63part" + ".mp4";
        String version2 = "86part" + ".mp4";
        File file = null;
        String path = Environment.getExternalStorageDirectory().toString();
        file = new File(path + "/HPC Beams");
        // The result of mkdirs is ignored; if the input files are absent, FFmpeg reports it
        // through the onFailure log in concatenate.
        file.mkdirs();
        concatenate(file + "/" + version, file + "/" + version2, CameraHelper.getPathForBeamStoring(0));


    }

    private void initFfmpegCommand() {

        String version = new Date().getTime() + "tran";
        String version2 = new Date().getTime() + "tran";
        String version3 = version + ".mp4";
        String version4 = version2 + ".mp4";
        File file = null;

        String path = Environment.getExternalStorageDirectory().toString();
        file = new File(path + "/HPC Beams");
        file.mkdirs();
        String out = file + "/86part.mp4";
        String out2 = file + "/63part.mp4";
        File transposeVideoPath = new File(path + "/HPC Beams/" + version3);
        File transposeVideoPath2 = new File(path + "/HPC Beams/" + version4);
        // transpose=2 is FFmpeg's 90-degree counterclockwise rotation; of the two commands, only
        // commandreverse2 (for 63part.mp4) is passed to compress.
        String commandreverse[] = new String[]{"-i", out, "-vf", "transpose=2",
                transposeVideoPath.getAbsolutePath()};
        String commandreverse2[] = new String[]{"-i", out2, "-vf", "transpose=2",
                transposeVideoPath2.getAbsolutePath()};

        compress(commandreverse2, transposeVideoPath2);
    }

    private void compress(String command[], final File outputFile) {
        // A zero timestamp is run through the same helper used on FFmpeg output, so the later
        // subtractions share its baseline.
        mTimeRef = AppUtils.getMillisecondsTimeDurationVideo("00:00:00.00");
        ffmpegCompressVideo(command, new ExecuteBinaryResponseHandler() {

            @Override
            public void onStart() {
                String message = VideoMergTestActivity.this.getString(R.string.processing);

                // The dialog is created once and reused across runs; each start resets it to 0
                // percent and blocks cancelling.
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(VideoMergTestActivity.this,R.style.CustomThemeDT);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setProgress(0);
                progressDialog.show();
            }

            @Override
            public void onProgress(String message) {
                // Total duration comes first; later lines report the current "time=" position
                int indexDuration = message.indexOf("Duration:");
                int indexStart = message.indexOf(", start");
                // For example, "Duration: 00:00:10.00, start: 0.000" yields " 00:00:10.00",
                // leading space included, which the helper parses as the total.
                if (indexDuration != -1 && indexStart != -1 && mDurationVideo == 0) {
                    String duration = message.substring(indexDuration + "Duration:".length(), indexStart);

                    mDurationVideo = (AppUtils.getMillisecondsTimeDurationVideo(duration) - mTimeRef);
                } else {
                    int indexStartTime = message.indexOf("time=");
                    int indexBitrate = message.indexOf("bitrate=");
                    if (indexStartTime != -1 && indexBitrate != -1 && mDurationVideo != 0) {
                        // The substring ends one character before "bitrate=" to drop the
                        // separating space; from "time=00:00:05.00 bitrate=" it yields
                        // "00:00:05.00".
                        String startTime = message.substring(indexStartTime + "time=".length(), indexBitrate - 1);
                        long starMillis = AppUtils.getMillisecondsTimeDurationVideo(startTime) - mTimeRef;
                        // The float cast prevents integer division; if the helper gives 5000 ms of
                        // 10000 ms, the result is round(0.5 * 100) = 50.
                        int progress = Math.round((float) starMillis / mDurationVideo * 100);
                        progressDialog.setProgress(progress);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                MyLogger.d(TAG, "ffmpeg command failer "+message);
                // hide rather than dismiss keeps the dialog object for the next run.
                progressDialog.hide();
            }

            @Override
            public void onSuccess(String message) {
                MyLogger.d(TAG, "ffmpeg command success "+message);
                progressDialog.hide();
                video_path = outputFile.getAbsolutePath();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void concatenate(String version, String version2, File transposeVideoPath) {

        List<String> commands = new ArrayList<>();
        StringBuilder filterString = new StringBuilder();
        ArrayList<String> initialCommands = new ArrayList<>();
        initialCommands.add(version);
        initialCommands.add(version2);
        for (int i=0; i<initialCommands.size(); i++) {
            commands.add("-i");
            commands.add(initialCommands.get(i));
            // With two inputs the filter becomes "[0:0] [0:1][1:0] [1:1] concat=n=2:v=1:a=1 [v]
            // [a]", so each input must have its video at stream 0 and its audio at stream 1.
            filterString.append("[").append(i).append(":0] [").append(i).append(":1]");
        }

        filterString.append(" concat=n=").append(initialCommands.size()).append(":v=1:a=1 [v] [a]");

        commands.add("-filter_complex");
        commands.add(filterString.toString());
        commands.add("-map");
        commands.add("[v]");
        commands.add("-map");
        commands.add("[a]");
        commands.add("-preset");
        commands.add("ultrafast");
        // The output path goes last, after all options, as FFmpeg expects.
        commands.add(transposeVideoPath.getAbsolutePath());

        StringBuilder sb = new StringBuilder();
        for (String s : commands) {
            sb.append(s).append(" ");
        }
        // The array form passes each argument separately, so paths containing the space in "HPC
        // Beams" need no quoting.
        String command[] = commands.toArray(new String[commands.size()]);
        try {
            mFFmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    MyLogger.d(TAG, "Success "+message);
                }

                @Override
                public void onFailure(String message) {
                    MyLogger.d(TAG, "failer "+message);
                }

                @Override
                public void onProgress(String message) {
                    MyLogger.d(TAG, "on progress "+message);
                }

                @Override
                public void onStart() {
                    MyLogger.d(TAG, "on start ");
                }

                @Override
                public void onFinish() {
                   MyLogger.d(TAG, "on finish ");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            MyLogger.d(TAG, "Exception "+e.getMessage());
        }

    }

    /**
     * Writes one "file 'path'" line per input, the line format read by FFmpeg's concat demuxer,
     * and returns the list file's absolute path.
     */
    private static String generateList(String[] files) {
        Writer fileWriter = null;
        try {
            File fileList = File.createTempFile("ffmpeg-list", ".mp4");
            fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileList)));
            for (String file : files) {
                fileWriter.write("file '" + file + "'\n");
                MyLogger.d(TAG,"Writing to list file: file '" + file + "'");
            }
            Log.d(TAG,"Wrote list file to " + fileList.getAbsolutePath());
            return fileList.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after the return above, so the writer is closed and its
            // buffered lines are flushed before the path is used.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
        // Reached only after an IOException; callers get "/" instead of a list path.
        return "/";
    }
}
