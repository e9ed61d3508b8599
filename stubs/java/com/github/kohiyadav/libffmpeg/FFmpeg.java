// Replacement for com.github.kohiyadav.libffmpeg.FFmpeg (libffmpeg, an ffmpeg-for-Android wrapper no registry serves):
// runs the machine's ffmpeg (/usr/bin/ffmpeg, Debian package ffmpeg) with the app's argument array through ProcessBuilder
// on a background thread (the binary is prepended, as the library does). Each output line goes to onProgress, then
// onSuccess (exit code 0) or onFailure with the whole output, then onFinish; all callbacks are posted to the main looper.
// One command runs at a time. loadBinary has nothing to install and just answers success.
package com.github.kohiyadav.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No timeout is applied to a command here, while the library lets one be set with setTimeout.
 */
public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Run current;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    /**
     * An empty cmd is not rejected here and runs the bare binary, whereas the library throws
     * IllegalArgumentException for an empty command.
     */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        final Run run = new Run();
        synchronized (this) {
            if (current != null) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, only one command runs at a time");
            }
            current = run;
        }
        final List<String> args = new ArrayList<>();
        args.add(BINARY);
        args.addAll(Arrays.asList(cmd));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(run, args, handler);
            }
        }, "ffmpeg").start();
    }

    public boolean killRunningProcesses() {
        Run run;
        synchronized (this) {
            run = current;
            current = null;
            if (run == null) {
                return false;
            }
            run.killed = true;
            if (run.process != null) {
                run.process.destroy();
            }
        }
        return true;
    }

    private void runCommand(final Run run, List<String> args, final ExecuteBinaryResponseHandler handler) {
        final StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            builder.redirectErrorStream(true);
            builder.redirectInput(new File("/dev/null"));
            Process process = builder.start();
            synchronized (this) {
                run.process = process;
                if (run.killed) {
                    process.destroy();
                }
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String progressLine = line;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!run.killed) {
                            handler.onProgress(progressLine);
                        }
                    }
                });
            }
            reader.close();
            success = process.waitFor() == 0;
        } catch (Exception e) {
            output.append(e.toString()).append('\n');
        }
        final boolean succeeded = success;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    if (run.killed) {
                        return;
                    }
                    current = null;
                }
                if (succeeded) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            }
        });
    }

    private static class Run {
        volatile boolean killed;
        Process process;
    }
}
