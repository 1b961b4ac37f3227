package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the FFmpeg Android library: the callbacks of FFmpeg.loadBinary.
 */
public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
