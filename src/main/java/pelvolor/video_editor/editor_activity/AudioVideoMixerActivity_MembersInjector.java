/*
 * Dagger members injector for AudioVideoMixerActivity. It fills the activity's package-visible
 * ffmpeg field from a Provider. create wraps the provider, injectMembers throws on a null activity
 * before assigning, and the static injectFfmpeg does the same assignment without that check.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioVideoMixerActivity_MembersInjector implements MembersInjector<AudioVideoMixerActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public AudioVideoMixerActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    // The assert is checked only when assertions are enabled, so a null provider can otherwise get
    // through and fail at the first get().
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<AudioVideoMixerActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new AudioVideoMixerActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(AudioVideoMixerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(AudioVideoMixerActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
