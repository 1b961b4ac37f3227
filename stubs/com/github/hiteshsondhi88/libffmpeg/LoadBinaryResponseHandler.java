package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the FFmpeg Android library: FFmpegLoadBinaryResponseHandler with empty callbacks,
 * so callers override only those they need.
 */
public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onFinish() {
    }
}
