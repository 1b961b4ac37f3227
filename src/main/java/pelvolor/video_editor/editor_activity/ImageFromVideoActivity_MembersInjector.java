/*
 * Sets the ffmpeg field of an ImageFromVideoActivity from a Provider of FFmpeg, calling get() once
 * for each injection.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageFromVideoActivity_MembersInjector implements MembersInjector<ImageFromVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  /**
   * The provider is stored and queried on every injection; the assert is checked only when
   * assertions are enabled.
   */
  public ImageFromVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {  
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<ImageFromVideoActivity> create(
      Provider<FFmpeg> ffmpegProvider) {  
    return new ImageFromVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(ImageFromVideoActivity instance) {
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
      ImageFromVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {  
    instance.ffmpeg = ffmpegProvider.get();
  }
}
