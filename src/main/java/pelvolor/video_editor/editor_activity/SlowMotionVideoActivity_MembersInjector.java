/*
 * Fills the ffmpeg field of a SlowMotionVideoActivity from an FFmpeg Provider, as the members
 * injector the dependency-injection framework calls.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SlowMotionVideoActivity_MembersInjector implements MembersInjector<SlowMotionVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public SlowMotionVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<SlowMotionVideoActivity> create(
      Provider<FFmpeg> ffmpegProvider) {
    return new SlowMotionVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(SlowMotionVideoActivity instance) {
    // A null instance is rejected with NullPointerException before any assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider for a value; onCreate later replaces the field with
    // FFmpeg.getInstance.
    instance.ffmpeg = ffmpegProvider.get();
  }

  public static void injectFfmpeg(
      SlowMotionVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
