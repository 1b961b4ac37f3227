/*
 * Dagger members injector for AudioFromVideoActivity. It fills the activity's package-visible
 * ffmpeg field from a Provider. create wraps the provider, injectMembers throws on a null activity
 * before assigning, and the static injectFfmpeg does the same assignment without that check.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioFromVideoActivity_MembersInjector implements MembersInjector<AudioFromVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public AudioFromVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    // The assert is checked only when assertions are enabled, so a null provider can otherwise get
    // through and fail at the first get().
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<AudioFromVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new AudioFromVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(AudioFromVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(AudioFromVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
