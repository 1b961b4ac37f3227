/*
 * Fills the ffmpeg field of CompressVideoActivity from a Provider of FFmpeg, through injectMembers
 * or the static injectFfmpeg, each taking a new get() result.
 */
package pelvolor.video_editor.editor_activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompressVideoActivity_MembersInjector implements MembersInjector<CompressVideoActivity> {
  private final Provider<FFmpeg> ffmpegProvider;

  public CompressVideoActivity_MembersInjector(Provider<FFmpeg> ffmpegProvider) {
    // The assert only runs with assertions enabled.
    assert ffmpegProvider != null;
    this.ffmpegProvider = ffmpegProvider;
  }

  public static MembersInjector<CompressVideoActivity> create(Provider<FFmpeg> ffmpegProvider) {
    return new CompressVideoActivity_MembersInjector(ffmpegProvider);
  }

  @Override
  public void injectMembers(CompressVideoActivity instance) {
    // A null activity fails here, before the provider is asked for an instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.ffmpeg = ffmpegProvider.get();
  }

  /**
   * Unlike injectMembers, this path has no null check on the instance.
   */
  public static void injectFfmpeg(CompressVideoActivity instance, Provider<FFmpeg> ffmpegProvider) {
    instance.ffmpeg = ffmpegProvider.get();
  }
}
