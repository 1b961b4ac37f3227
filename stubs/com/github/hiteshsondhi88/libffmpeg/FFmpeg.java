/*
 * Unlike the library, which runs an ffmpeg binary it ships for Android and loads it in the
 * background, this stub runs the ffmpeg program on this machine's PATH, and loadBinary calls its
 * handler synchronously before returning.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FFmpeg Android library, whose ffmpeg programs run only on Android devices: it
 * hands each command to the ffmpeg program of this machine, one at a time, in the background, and
 * reports on the main thread: onStart at once, each output line to onProgress, then onSuccess or
 * onFailure by exit status, then onFinish.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean running;

    /**
     * The context is ignored here, unlike the library, which uses it to find its binary.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (!hasProgram()) {
            throw new FFmpegNotSupportedException("no ffmpeg program on PATH");
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    private static boolean hasProgram() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                return true;
            }
        }
        return false;
    }

    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        handler.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int status;
                try {
                    List<String> args = new ArrayList<>();
                    args.add("ffmpeg");
                    args.addAll(Arrays.asList(command));
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    status = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    status = -1;
                }
                running = false;
                final boolean success = status == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
