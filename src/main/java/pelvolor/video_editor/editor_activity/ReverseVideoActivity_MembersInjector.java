/*
 * Sets the ffmpeg field of a ReverseVideoActivity from a Provider of FFmpeg, calling get() once
 * for each injection.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReverseVideoActivity_MembersInjector implements MembersInjector<ReverseVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  /**
   * The provider is stored and queried on every injection; the assert is checked only when
   * assertions are enabled.
   */
  public ReverseVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {  
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<ReverseVideoActivity> create(
      Provider<FFmpeg> ffmpegProvider) {  
    return new ReverseVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(ReverseVideoActivity instance) {
    // A null activity fails with NullPointerException before the provider is asked for an
    // instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Static form that uses a provider supplied by the caller and skips the null check.
   */
  public static void injectFfmpeg(
      ReverseVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {  
    instance.ffmpeg = ffmpegProvider.get();
  }
}
