package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the FFmpeg Android library: the callbacks of FFmpeg.execute, all empty, all called
 * on the main thread.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** ffmpeg ended with status 0; message is its whole output. */
    public void onSuccess(String message) {
    }

    /** ffmpeg ended with another status or could not start; message is its whole output. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
