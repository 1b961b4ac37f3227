/*
 * Fills the ffmpeg field of FadeInOutVideoActivity from a Provider of FFmpeg; create binds one
 * provider, and injectMembers or the static injectFfmpeg assign a new get() result.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FadeInOutVideoActivity_MembersInjector
    implements MembersInjector<FadeInOutVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public FadeInOutVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    // The assert only runs with assertions enabled.
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<FadeInOutVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new FadeInOutVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(FadeInOutVideoActivity instance) {
    // A null activity fails here, before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Unlike injectMembers, this path does not check the instance for null.
   */
  public static void injectFfmpeg(FadeInOutVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
