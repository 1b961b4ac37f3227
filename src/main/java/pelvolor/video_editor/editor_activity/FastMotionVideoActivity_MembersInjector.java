/*
 * Fills FastMotionVideoActivity's ffmpeg field from a Provider. This can be done through an
 * instance bound to one provider or through the static injectFfmpeg.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FastMotionVideoActivity_MembersInjector implements MembersInjector<FastMotionVideoActivity> {

    private final Provider<FFmpeg> ffmpegProvider;

    public FastMotionVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
        assert ffmpegProvider != null;
        this.ffmpegProvider = ffmpegProvider;
    }

    public static MembersInjector<FastMotionVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
        return new FastMotionVideoActivity_MembersInjector(ffmpegProvider);
    }

    @Override
    public void injectMembers(FastMotionVideoActivity instance) {
        // A null target fails here with a clear message rather than at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get is called on every injection, so the provider decides whether activities share one
        // FFmpeg instance.
        instance.ffmpeg = ffmpegProvider.get();
    }

    /**
     * Unlike injectMembers, this static form does not check for a null instance.
     */
    public static void injectFfmpeg(FastMotionVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
        instance.ffmpeg = ffmpegProvider.get();
    }
}
