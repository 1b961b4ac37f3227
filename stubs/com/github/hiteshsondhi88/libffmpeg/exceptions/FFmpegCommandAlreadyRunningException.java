package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Stand-in for the FFmpeg Android library: thrown by FFmpeg.execute while an earlier command runs.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
